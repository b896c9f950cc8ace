/*
 * Defines fixed tables of integer identifiers as public static int arrays, plus int constants
 * named ATTRS_n_INDEX_k whose value is k, a position inside array ATTRS_n. No method reads or
 * writes them here, so the only rule tying the two together is positional:
 * ATTRS_n[ATTRS_n_INDEX_k] is entry k only while the order of ATTRS_n stays as written. Every
 * value is a positive int in one of two bands, near 16.8 million or near 2.13 billion, all below
 * Integer.MAX_VALUE. Each non-empty array lists its values in increasing order with no repeats, so
 * smaller-band values always come first. The arrays are created once when the class loads, and
 * every reader shares those same instances.
 */
package app.res;

/**
 * Identifiers of resource values.
 */
public final class AttrIds {
    /**
     * Holds 29 entries, all from the larger band, and has no position constants. Position 12 holds
     * 2130968923, a value that also appears in ATTRS_11, ATTRS_21, ATTRS_43, ATTRS_44 and others,
     * so each array is its own list rather than a view into a shared one. Because the field is
     * final but the array is not, writing an element changes what every reader of ATTRS_1 sees.
     */
    public static final int[] ATTRS_1 = new int[]{
        2130968639, 2130968646, 2130968647, 2130968828, 2130968829, 2130968830, 2130968831, 2130968832,
        2130968833, 2130968871, 2130968887, 2130968888, 2130968923, 2130969027, 2130969034, 2130969040,
        2130969041, 2130969045, 2130969058, 2130969079, 2130969210, 2130969319, 2130969410, 2130969417,
        2130969418, 2130969543, 2130969547, 2130969660, 2130969673
    };
    /**
     * One entry, so 0 is the only valid index. The same value is also the first entry of ATTRS_40,
     * ATTRS_63 and ATTRS_94.
     */
    public static final int[] ATTRS_2 = new int[]{
        16842931
    };
    /**
     * One entry, 16843071, which is also position 0 of ATTRS_25 and appears inside ATTRS_35,
     * ATTRS_36, ATTRS_38, ATTRS_123 and ATTRS_126.
     */
    public static final int[] ATTRS_3 = new int[]{
        16843071
    };
    /**
     * Has length 0, so a loop over it runs no times and reading ATTRS_4[0] throws
     * ArrayIndexOutOfBoundsException. Unlike a null field, it can still be passed where a non-null
     * array is expected.
     */
    public static final int[] ATTRS_4 = new int[]{
    };
    /**
     * Six larger-band entries. Its first two values, 2130968639 and 2130968646, are also the first
     * two of ATTRS_1.
     */
    public static final int[] ATTRS_5 = new int[]{
        2130968639, 2130968646, 2130968767, 2130969027, 2130969547, 2130969673
    };
    public static final int[] ATTRS_6 = new int[]{
        2130968944, 2130969064
    };
    /**
     * Shows the ordering rule in small form: the one smaller-band value sits at position 0 and the
     * seven larger-band values follow in increasing order.
     */
    public static final int[] ATTRS_7 = new int[]{
        16842994, 2130968698, 2130968699, 2130969198, 2130969199, 2130969315, 2130969483, 2130969486
    };
    /**
     * Holds exactly the same six values in the same order as ATTRS_114, but the two fields refer
     * to separate array objects. ATTRS_8 == ATTRS_114 is false, and writing into one leaves the
     * other unchanged.
     */
    public static final int[] ATTRS_8 = new int[]{
        16843036, 16843156, 16843157, 16843158, 16843532, 16843533
    };
    /**
     * 16843161 sits at position 1 here, at position 0 in ATTRS_10 and is the only entry of
     * ATTRS_115, so its position depends on which array is read.
     */
    public static final int[] ATTRS_9 = new int[]{
        16842960, 16843161
    };
    public static final int[] ATTRS_10 = new int[]{
        16843161, 16843849, 16843850, 16843851
    };
    /**
     * Eight entries, three from the smaller band then five from the larger, with a constant for
     * every position from 0 to 7.
     */
    public static final int[] ATTRS_11 = new int[]{
        16842964, 16843919, 16844096, 2130968923, 2130968945, 2130969188, 2130969189, 2130969533
    };
    /**
     * Each constant below equals its own position. For example, ATTRS_11[ATTRS_11_INDEX_3] is
     * 2130968923 and ATTRS_11[ATTRS_11_INDEX_4] is 2130968945. Inserting or removing an element
     * before a position shifts that entry and every later one, so each constant from that point on
     * would then select a different value unless it is renumbered as well.
     */
    public static final int ATTRS_11_INDEX_0 = 0;
    public static final int ATTRS_11_INDEX_1 = 1;
    public static final int ATTRS_11_INDEX_2 = 2;
    public static final int ATTRS_11_INDEX_3 = 3;
    public static final int ATTRS_11_INDEX_4 = 4;
    public static final int ATTRS_11_INDEX_5 = 5;
    public static final int ATTRS_11_INDEX_6 = 6;
    public static final int ATTRS_11_INDEX_7 = 7;
    public static final int[] ATTRS_12 = new int[]{
        2130969527, 2130969528, 2130969530, 2130969531
    };
    /**
     * Three consecutive larger-band values. ATTRS_13_INDEX_2 selects 2130969185, the last entry.
     */
    public static final int[] ATTRS_13 = new int[]{
        2130969183, 2130969184, 2130969185
    };
    public static final int ATTRS_13_INDEX_0 = 0;
    public static final int ATTRS_13_INDEX_1 = 1;
    public static final int ATTRS_13_INDEX_2 = 2;
    /**
     * ATTRS_14 and ATTRS_15 each begin with one smaller-band value followed by three larger-band
     * values, and neither has position constants.
     */
    public static final int[] ATTRS_14 = new int[]{
        16843033, 2130969518, 2130969658, 2130969659
    };
    public static final int[] ATTRS_15 = new int[]{
        16843074, 2130969654, 2130969655, 2130969656
    };
    /**
     * All seven entries come from the smaller band, so the whole array lies below every
     * larger-band value used elsewhere.
     */
    public static final int[] ATTRS_16 = new int[]{
        16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667
    };
    /**
     * 21 entries. Four of its later values, 2130969007, 2130969016, 2130969589 and 2130969638,
     * also appear in the same order at positions 12 to 15 of ATTRS_121.
     */
    public static final int[] ATTRS_17 = new int[]{
        16842804, 2130968633, 2130968634, 2130968635, 2130968636, 2130968637, 2130968904, 2130968905,
        2130968906, 2130968907, 2130968909, 2130968910, 2130968911, 2130968912, 2130968974, 2130969007,
        2130969016, 2130969106, 2130969191, 2130969589, 2130969638
    };
    /**
     * The largest table here, with 127 entries: two smaller-band values followed by 125
     * larger-band ones. It has no position constants, so nothing here names any of its entries.
     */
    public static final int[] ATTRS_18 = new int[]{
        16842839, 16842926, 2130968576, 2130968577, 2130968578, 2130968579, 2130968580, 2130968581,
        2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968590,
        2130968591, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598,
        2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606,
        2130968607, 2130968608, 2130968612, 2130968613, 2130968614, 2130968615, 2130968616, 2130968632,
        2130968672, 2130968691, 2130968692, 2130968693, 2130968694, 2130968695, 2130968701, 2130968702,
        2130968721, 2130968730, 2130968780, 2130968781, 2130968782, 2130968784, 2130968785, 2130968786,
        2130968787, 2130968804, 2130968806, 2130968817, 2130968843, 2130968884, 2130968885, 2130968886,
        2130968893, 2130968898, 2130968916, 2130968917, 2130968920, 2130968921, 2130968922, 2130969040,
        2130969056, 2130969194, 2130969195, 2130969196, 2130969197, 2130969200, 2130969201, 2130969202,
        2130969203, 2130969204, 2130969205, 2130969206, 2130969207, 2130969208, 2130969372, 2130969373,
        2130969374, 2130969409, 2130969411, 2130969422, 2130969424, 2130969425, 2130969426, 2130969461,
        2130969462, 2130969463, 2130969464, 2130969515, 2130969516, 2130969555, 2130969612, 2130969614,
        2130969615, 2130969616, 2130969618, 2130969619, 2130969620, 2130969621, 2130969627, 2130969628,
        2130969675, 2130969676, 2130969678, 2130969679, 2130969732, 2130969742, 2130969743, 2130969744,
        2130969745, 2130969746, 2130969747, 2130969748, 2130969749, 2130969750, 2130969751
    };
    /**
     * Twelve larger-band entries with constants for all positions from 0 to 11.
     */
    public static final int[] ATTRS_19 = new int[]{
        2130968640, 2130968650, 2130968651, 2130968653, 2130968654, 2130968655, 2130969042, 2130969043,
        2130969272, 2130969354, 2130969730, 2130969731
    };
    /**
     * ATTRS_19[ATTRS_19_INDEX_6] is 2130969042, the first entry past the run of values that begin
     * 213096865x; ATTRS_19_INDEX_11 selects the last entry, 2130969731.
     */
    public static final int ATTRS_19_INDEX_0 = 0;
    public static final int ATTRS_19_INDEX_1 = 1;
    public static final int ATTRS_19_INDEX_2 = 2;
    public static final int ATTRS_19_INDEX_3 = 3;
    public static final int ATTRS_19_INDEX_4 = 4;
    public static final int ATTRS_19_INDEX_5 = 5;
    public static final int ATTRS_19_INDEX_6 = 6;
    public static final int ATTRS_19_INDEX_7 = 7;
    public static final int ATTRS_19_INDEX_8 = 8;
    public static final int ATTRS_19_INDEX_9 = 9;
    public static final int ATTRS_19_INDEX_10 = 10;
    public static final int ATTRS_19_INDEX_11 = 11;
    public static final int[] ATTRS_20 = new int[]{
        16843065, 2130969032, 2130969059, 2130969283, 2130969473, 2130969475, 2130969688, 2130969691,
        2130969693
    };
    /**
     * Its last three values, 2130969365, 2130969367 and 2130969368, also appear at positions 13 to
     * 15 of ATTRS_23 and at positions 0 to 2 of ATTRS_55. The same value can therefore carry
     * different position numbers in different arrays.
     */
    public static final int[] ATTRS_21 = new int[]{
        2130968648, 2130968923, 2130968962, 2130968963, 2130968964, 2130968965, 2130968966, 2130969035,
        2130969318, 2130969365, 2130969367, 2130969368
    };
    /**
     * Two entries: the smaller-band value 16843072 at position 0 and 2130969073 at position 1,
     * matching the two constants that follow.
     */
    public static final int[] ATTRS_22 = new int[]{
        16843072, 2130969073
    };
    public static final int ATTRS_22_INDEX_0 = 0;
    public static final int ATTRS_22_INDEX_1 = 1;
    /**
     * 19 entries. Positions 13 to 16 hold the same four values as ATTRS_55, in the same order.
     */
    public static final int[] ATTRS_23 = new int[]{
        16843039, 16843040, 16843840, 2130968648, 2130968662, 2130968663, 2130968664, 2130968665,
        2130968666, 2130968668, 2130968669, 2130968670, 2130969022, 2130969365, 2130969367, 2130969368,
        2130969371, 2130969467, 2130969470
    };
    /**
     * ATTRS_23[ATTRS_23_INDEX_3] is 2130968648, the first larger-band entry, which is also
     * ATTRS_21[0] and ATTRS_69[6]. Constants run from 0 to 17. Position 18 holds 2130969470 and
     * has no named constant.
     */
    public static final int ATTRS_23_INDEX_0 = 0;
    public static final int ATTRS_23_INDEX_1 = 1;
    public static final int ATTRS_23_INDEX_2 = 2;
    public static final int ATTRS_23_INDEX_3 = 3;
    public static final int ATTRS_23_INDEX_4 = 4;
    public static final int ATTRS_23_INDEX_5 = 5;
    public static final int ATTRS_23_INDEX_6 = 6;
    public static final int ATTRS_23_INDEX_7 = 7;
    public static final int ATTRS_23_INDEX_8 = 8;
    public static final int ATTRS_23_INDEX_9 = 9;
    public static final int ATTRS_23_INDEX_10 = 10;
    public static final int ATTRS_23_INDEX_11 = 11;
    public static final int ATTRS_23_INDEX_12 = 12;
    public static final int ATTRS_23_INDEX_13 = 13;
    public static final int ATTRS_23_INDEX_14 = 14;
    public static final int ATTRS_23_INDEX_15 = 15;
    public static final int ATTRS_23_INDEX_16 = 16;
    public static final int ATTRS_23_INDEX_17 = 17;
    /**
     * One entry, so its only valid index is 0.
     */
    public static final int[] ATTRS_24 = new int[]{
        2130968619
    };
    /**
     * 13 entries beginning with two smaller-band values. The first of them, 16843071, is the sole
     * entry of ATTRS_3.
     */
    public static final int[] ATTRS_25 = new int[]{
        16843071, 16843072, 2130968712, 2130968713, 2130968714, 2130968716, 2130968717, 2130968718,
        2130968834, 2130968835, 2130968837, 2130968838, 2130968840
    };
    /**
     * 42 entries: seven smaller-band values at positions 0 to 6, then 35 larger-band values.
     */
    public static final int[] ATTRS_26 = new int[]{
        16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968724, 2130968725,
        2130968728, 2130968729, 2130968731, 2130968732, 2130968733, 2130968735, 2130968736, 2130968737,
        2130968738, 2130968739, 2130968740, 2130968741, 2130968746, 2130968747, 2130968748, 2130968750,
        2130968760, 2130968761, 2130968762, 2130968763, 2130968764, 2130968765, 2130968766, 2130968936,
        2130969033, 2130969046, 2130969050, 2130969435, 2130969467, 2130969470, 2130969480, 2130969629,
        2130969639
    };
    /**
     * ATTRS_26[ATTRS_26_INDEX_7] is 2130968724, the first larger-band entry, and ATTRS_26_INDEX_41
     * selects the last one, 2130969639.
     */
    public static final int ATTRS_26_INDEX_0 = 0;
    public static final int ATTRS_26_INDEX_1 = 1;
    public static final int ATTRS_26_INDEX_2 = 2;
    public static final int ATTRS_26_INDEX_3 = 3;
    public static final int ATTRS_26_INDEX_4 = 4;
    public static final int ATTRS_26_INDEX_5 = 5;
    public static final int ATTRS_26_INDEX_6 = 6;
    public static final int ATTRS_26_INDEX_7 = 7;
    public static final int ATTRS_26_INDEX_8 = 8;
    public static final int ATTRS_26_INDEX_9 = 9;
    public static final int ATTRS_26_INDEX_10 = 10;
    public static final int ATTRS_26_INDEX_11 = 11;
    public static final int ATTRS_26_INDEX_12 = 12;
    public static final int ATTRS_26_INDEX_13 = 13;
    public static final int ATTRS_26_INDEX_14 = 14;
    public static final int ATTRS_26_INDEX_15 = 15;
    public static final int ATTRS_26_INDEX_16 = 16;
    public static final int ATTRS_26_INDEX_17 = 17;
    public static final int ATTRS_26_INDEX_18 = 18;
    public static final int ATTRS_26_INDEX_19 = 19;
    public static final int ATTRS_26_INDEX_20 = 20;
    public static final int ATTRS_26_INDEX_21 = 21;
    public static final int ATTRS_26_INDEX_22 = 22;
    public static final int ATTRS_26_INDEX_23 = 23;
    public static final int ATTRS_26_INDEX_24 = 24;
    public static final int ATTRS_26_INDEX_25 = 25;
    public static final int ATTRS_26_INDEX_26 = 26;
    public static final int ATTRS_26_INDEX_27 = 27;
    public static final int ATTRS_26_INDEX_28 = 28;
    public static final int ATTRS_26_INDEX_29 = 29;
    public static final int ATTRS_26_INDEX_30 = 30;
    public static final int ATTRS_26_INDEX_31 = 31;
    public static final int ATTRS_26_INDEX_32 = 32;
    public static final int ATTRS_26_INDEX_33 = 33;
    public static final int ATTRS_26_INDEX_34 = 34;
    public static final int ATTRS_26_INDEX_35 = 35;
    public static final int ATTRS_26_INDEX_36 = 36;
    public static final int ATTRS_26_INDEX_37 = 37;
    /**
     * The constants skip from 37 to 39. Position 37 holds 2130969467, while position 38, which
     * holds 2130969470, has no named constant.
     */
    public static final int ATTRS_26_INDEX_39 = 39;
    public static final int ATTRS_26_INDEX_40 = 40;
    public static final int ATTRS_26_INDEX_41 = 41;
    /**
     * Seven larger-band entries, all named by the constants below. 2130969465 and 2130969488 also
     * appear in ATTRS_70, at positions 1 and 2 there instead of 4 and 6.
     */
    public static final int[] ATTRS_27 = new int[]{
        2130968723, 2130968742, 2130968743, 2130968744, 2130969465, 2130969487, 2130969488
    };
    /**
     * Example: ATTRS_27[ATTRS_27_INDEX_4] is 2130969465 and ATTRS_27[ATTRS_27_INDEX_6] is
     * 2130969488.
     */
    public static final int ATTRS_27_INDEX_0 = 0;
    public static final int ATTRS_27_INDEX_1 = 1;
    public static final int ATTRS_27_INDEX_2 = 2;
    public static final int ATTRS_27_INDEX_3 = 3;
    public static final int ATTRS_27_INDEX_4 = 4;
    public static final int ATTRS_27_INDEX_5 = 5;
    public static final int ATTRS_27_INDEX_6 = 6;
    public static final int[] ATTRS_28 = new int[]{
        2130969060, 2130969062, 2130969063
    };
    public static final int[] ATTRS_29 = new int[]{
        2130968756, 2130968759
    };
    public static final int ATTRS_29_INDEX_0 = 0;
    public static final int ATTRS_29_INDEX_1 = 1;
    /**
     * ATTRS_30[ATTRS_30_INDEX_1] is 2130969260, the same value as the only entry of ATTRS_100.
     */
    public static final int[] ATTRS_30 = new int[]{
        2130968757, 2130969260, 2130969466
    };
    public static final int ATTRS_30_INDEX_0 = 0;
    public static final int ATTRS_30_INDEX_1 = 1;
    public static final int ATTRS_30_INDEX_2 = 2;
    /**
     * 23 larger-band entries with no position constants. Positions 4 to 11 are eight consecutive
     * values from 2130968947 to 2130968954.
     */
    public static final int[] ATTRS_31 = new int[]{
        2130968771, 2130968772, 2130968773, 2130968841, 2130968947, 2130968948, 2130968949, 2130968950,
        2130968951, 2130968952, 2130968953, 2130968954, 2130968961, 2130969018, 2130969276, 2130969440,
        2130969442, 2130969534, 2130969660, 2130969662, 2130969663, 2130969670, 2130969674
    };
    public static final int[] ATTRS_32 = new int[]{
        2130969119, 2130969120
    };
    public static final int[] ATTRS_33 = new int[]{
        16843173, 16843551, 16844359, 2130968620, 2130969102
    };
    public static final int[] ATTRS_34 = new int[]{
        16843015, 2130968696, 2130968703, 2130968704
    };
    /**
     * ATTRS_35, ATTRS_36 and ATTRS_38 are long tables that share a long run of larger-band values,
     * including the consecutive block starting at 2130969121. They differ in some of their
     * smaller-band values and in a few entries near their ends, so none can stand in for another.
     */
    public static final int[] ATTRS_35 = new int[]{
        16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
        16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
        16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968624, 2130968657,
        2130968658, 2130968659, 2130968720, 2130968824, 2130968903, 2130968987, 2130968988, 2130968989,
        2130968990, 2130968991, 2130968992, 2130968993, 2130968994, 2130968995, 2130968996, 2130968997,
        2130968998, 2130968999, 2130969001, 2130969002, 2130969003, 2130969004, 2130969005, 2130969121,
        2130969122, 2130969123, 2130969124, 2130969125, 2130969126, 2130969127, 2130969128, 2130969129,
        2130969130, 2130969131, 2130969132, 2130969133, 2130969134, 2130969135, 2130969136, 2130969137,
        2130969138, 2130969139, 2130969140, 2130969141, 2130969142, 2130969143, 2130969144, 2130969145,
        2130969146, 2130969147, 2130969148, 2130969149, 2130969150, 2130969151, 2130969152, 2130969153,
        2130969154, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159, 2130969160, 2130969161,
        2130969162, 2130969164, 2130969165, 2130969169, 2130969170, 2130969171, 2130969172, 2130969173,
        2130969174, 2130969308, 2130969309, 2130969380, 2130969403, 2130969697, 2130969699, 2130969733
    };
    public static final int[] ATTRS_36 = new int[]{
        16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16843039, 16843040,
        16843071, 16843072, 16843699, 16843700, 16843840, 2130968657, 2130968658, 2130968659, 2130968720,
        2130968821, 2130968824, 2130968987, 2130968988, 2130968989, 2130968990, 2130968991, 2130968992,
        2130968993, 2130968994, 2130968995, 2130968996, 2130968997, 2130968998, 2130968999, 2130969001,
        2130969002, 2130969003, 2130969004, 2130969005, 2130969112, 2130969121, 2130969122, 2130969123,
        2130969124, 2130969125, 2130969126, 2130969127, 2130969128, 2130969129, 2130969130, 2130969131,
        2130969132, 2130969133, 2130969134, 2130969135, 2130969136, 2130969137, 2130969138, 2130969139,
        2130969140, 2130969141, 2130969142, 2130969143, 2130969144, 2130969145, 2130969146, 2130969147,
        2130969148, 2130969149, 2130969150, 2130969151, 2130969152, 2130969153, 2130969154, 2130969155,
        2130969156, 2130969157, 2130969158, 2130969159, 2130969160, 2130969161, 2130969162, 2130969164,
        2130969165, 2130969169, 2130969170, 2130969171, 2130969172, 2130969173, 2130969174, 2130969181
    };
    public static final int[] ATTRS_37 = new int[]{
        2130968826, 2130969407
    };
    public static final int[] ATTRS_38 = new int[]{
        16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
        16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554,
        16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
        2130968624, 2130968657, 2130968658, 2130968659, 2130968720, 2130968824, 2130968883, 2130968903,
        2130968987, 2130968988, 2130968989, 2130968990, 2130968991, 2130968992, 2130968993, 2130968994,
        2130968995, 2130968996, 2130968997, 2130968998, 2130968999, 2130969001, 2130969002, 2130969003,
        2130969004, 2130969005, 2130969121, 2130969122, 2130969123, 2130969124, 2130969125, 2130969126,
        2130969127, 2130969128, 2130969129, 2130969130, 2130969131, 2130969132, 2130969133, 2130969134,
        2130969135, 2130969136, 2130969137, 2130969138, 2130969139, 2130969140, 2130969141, 2130969142,
        2130969143, 2130969144, 2130969145, 2130969146, 2130969147, 2130969148, 2130969149, 2130969150,
        2130969151, 2130969152, 2130969153, 2130969154, 2130969155, 2130969156, 2130969157, 2130969158,
        2130969159, 2130969160, 2130969161, 2130969162, 2130969164, 2130969165, 2130969169, 2130969170,
        2130969171, 2130969172, 2130969173, 2130969174, 2130969308, 2130969309, 2130969380, 2130969403,
        2130969697, 2130969699
    };
    public static final int[] ATTRS_39 = new int[]{
        2130969101, 2130969532
    };
    /**
     * Seven entries, with 16842931 (the sole entry of ATTRS_2) at position 0.
     */
    public static final int[] ATTRS_40 = new int[]{
        16842931, 2130969116, 2130969117, 2130969118, 2130969163, 2130969175, 2130969176
    };
    public static final int[] ATTRS_41 = new int[]{
        2130968631, 2130968865, 2130968866, 2130968867, 2130968868, 2130968869, 2130968870, 2130968872,
        2130968873
    };
    public static final int[] ATTRS_42 = new int[]{
        2130968629, 2130968630, 2130968656, 2130968779, 2130968908, 2130969021, 2130969514, 2130969642
    };
    /**
     * One entry, 2130968923, a value that also appears in ATTRS_1, ATTRS_11, ATTRS_21, ATTRS_44,
     * ATTRS_46, ATTRS_69, ATTRS_92, ATTRS_94 and ATTRS_111.
     */
    public static final int[] ATTRS_43 = new int[]{
        2130968923
    };
    public static final int[] ATTRS_44 = new int[]{
        2130968770, 2130968923, 2130968955, 2130969033, 2130969480, 2130969485
    };
    /**
     * Two entries with constants for both positions. ATTRS_45[ATTRS_45_INDEX_1] is 2130968661.
     */
    public static final int[] ATTRS_45 = new int[]{
        2130968660, 2130968661
    };
    public static final int ATTRS_45_INDEX_0 = 0;
    public static final int ATTRS_45_INDEX_1 = 1;
    /**
     * 17 entries. Its values 2130969467 and 2130969470, at positions 13 and 14, make up the whole
     * of ATTRS_77.
     */
    public static final int[] ATTRS_46 = new int[]{
        16842766, 2130968648, 2130968649, 2130968671, 2130968923, 2130968936, 2130968967, 2130968968,
        2130969033, 2130969044, 2130969274, 2130969416, 2130969435, 2130969467, 2130969470, 2130969480,
        2130969726
    };
    /**
     * One entry, 2130968660, which equals ATTRS_45[0]. ATTRS_47_INDEX_0 and ATTRS_45_INDEX_0 both
     * equal 0 and select the same value from their own arrays.
     */
    public static final int[] ATTRS_47 = new int[]{
        2130968660
    };
    public static final int ATTRS_47_INDEX_0 = 0;
    public static final int[] ATTRS_48 = new int[]{
        2130969090, 2130969192
    };
    public static final int ATTRS_48_INDEX_0 = 0;
    public static final int ATTRS_48_INDEX_1 = 1;
    public static final int[] ATTRS_49 = new int[]{
        2130969008, 2130969009, 2130969010, 2130969011, 2130969012, 2130969013, 2130969014
    };
    public static final int[] ATTRS_50 = new int[]{
        16844082, 16844083, 16844095, 16844143, 16844144, 2130969006, 2130969015, 2130969016, 2130969017,
        2130969717
    };
    /**
     * Three entries, two smaller-band values then one larger. ATTRS_51[ATTRS_51_INDEX_2] is
     * 2130969019.
     */
    public static final int[] ATTRS_51 = new int[]{
        16843017, 16843264, 2130969019
    };
    public static final int ATTRS_51_INDEX_0 = 0;
    public static final int ATTRS_51_INDEX_1 = 1;
    public static final int ATTRS_51_INDEX_2 = 2;
    public static final int[] ATTRS_52 = new int[]{
        16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
        16844049, 16844050, 16844051
    };
    public static final int[] ATTRS_53 = new int[]{
        16843173, 16844052
    };
    public static final int[] ATTRS_54 = new int[]{
        2130968622, 2130968690, 2130968842, 2130968862, 2130969363, 2130969436, 2130969437, 2130969438,
        2130969736
    };
    /**
     * Four entries that equal positions 13 to 16 of ATTRS_23 in order. Position 0 here corresponds
     * to position 13 there, so the position numbers do not carry over between the two arrays.
     */
    public static final int[] ATTRS_55 = new int[]{
        2130969365, 2130969367, 2130969368, 2130969371
    };
    public static final int[] ATTRS_56 = new int[]{
        16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
        16843560, 16843770, 16843840, 2130968864, 2130969020, 2130969308, 2130969310, 2130969697, 2130969699
    };
    /**
     * ATTRS_57 and ATTRS_59 have the same first 16 entries. ATTRS_57 then ends with 2130969738 to
     * 2130969741, while ATTRS_59 ends with 2130969737 to 2130969740.
     */
    public static final int[] ATTRS_57 = new int[]{
        16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
        16843840, 2130968864, 2130969020, 2130969308, 2130969310, 2130969697, 2130969699, 2130969738,
        2130969739, 2130969740, 2130969741
    };
    public static final int[] ATTRS_58 = new int[]{
        2130968864, 2130968903, 2130969020, 2130969099, 2130969310, 2130969380, 2130969382, 2130969383,
        2130969384, 2130969385, 2130969489, 2130969697
    };
    public static final int[] ATTRS_59 = new int[]{
        16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
        16843840, 2130968864, 2130969020, 2130969308, 2130969310, 2130969697, 2130969699, 2130969737,
        2130969738, 2130969739, 2130969740
    };
    public static final int[] ATTRS_60 = new int[]{
        2130969020, 2130969310, 2130969311, 2130969312, 2130969356, 2130969358, 2130969359, 2130969701,
        2130969702, 2130969703
    };
    public static final int[] ATTRS_61 = new int[]{
        16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702,
        2130968657, 2130968658, 2130968659, 2130968720, 2130968824, 2130969121, 2130969122, 2130969123,
        2130969124, 2130969125, 2130969126, 2130969127, 2130969128, 2130969129, 2130969130, 2130969131,
        2130969132, 2130969133, 2130969134, 2130969135, 2130969136, 2130969137, 2130969138, 2130969139,
        2130969140, 2130969141, 2130969142, 2130969143, 2130969144, 2130969145, 2130969146, 2130969147,
        2130969148, 2130969149, 2130969150, 2130969151, 2130969153, 2130969154, 2130969155, 2130969156,
        2130969157, 2130969158, 2130969159, 2130969160, 2130969161, 2130969162, 2130969164, 2130969165,
        2130969169, 2130969170, 2130969171, 2130969172, 2130969173, 2130969174, 2130969273, 2130969278,
        2130969282, 2130969286
    };
    public static final int[] ATTRS_62 = new int[]{
        16842927, 16842948, 16843046, 16843047, 16843048, 2130968888, 2130968896, 2130969279, 2130969479
    };
    public static final int[] ATTRS_63 = new int[]{
        16842931, 16842996, 16842997, 16843137
    };
    public static final int[] ATTRS_64 = new int[]{
        2130969057, 2130969061
    };
    public static final int[] ATTRS_65 = new int[]{
        16843436, 16843437
    };
    public static final int[] ATTRS_66 = new int[]{
        2130968641, 2130968642, 2130968643, 2130968644
    };
    public static final int[] ATTRS_67 = new int[]{
        2130969232, 2130969233, 2130969234, 2130969235, 2130969236, 2130969237
    };
    /**
     * One entry, 16843296, which also sits at position 2 of ATTRS_106. ATTRS_68_INDEX_0 only holds
     * for this array.
     */
    public static final int[] ATTRS_68 = new int[]{
        16843296
    };
    public static final int ATTRS_68_INDEX_0 = 0;
    /**
     * 21 entries. Positions 1 to 4 hold 16843191 to 16843194, the same four values found at
     * positions 0 to 3 of ATTRS_72.
     */
    public static final int[] ATTRS_69 = new int[]{
        16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968648, 2130968649, 2130968850,
        2130968923, 2130969045, 2130969047, 2130969048, 2130969049, 2130969051, 2130969052, 2130969435,
        2130969467, 2130969470, 2130969535, 2130969536
    };
    /**
     * ATTRS_69[ATTRS_69_INDEX_6] is 2130968648, the first larger-band entry. Constants run from 0
     * to 16 and then continue with 19 and 20.
     */
    public static final int ATTRS_69_INDEX_0 = 0;
    public static final int ATTRS_69_INDEX_1 = 1;
    public static final int ATTRS_69_INDEX_2 = 2;
    public static final int ATTRS_69_INDEX_3 = 3;
    public static final int ATTRS_69_INDEX_4 = 4;
    public static final int ATTRS_69_INDEX_5 = 5;
    public static final int ATTRS_69_INDEX_6 = 6;
    public static final int ATTRS_69_INDEX_7 = 7;
    public static final int ATTRS_69_INDEX_8 = 8;
    public static final int ATTRS_69_INDEX_9 = 9;
    public static final int ATTRS_69_INDEX_10 = 10;
    public static final int ATTRS_69_INDEX_11 = 11;
    public static final int ATTRS_69_INDEX_12 = 12;
    public static final int ATTRS_69_INDEX_13 = 13;
    public static final int ATTRS_69_INDEX_14 = 14;
    public static final int ATTRS_69_INDEX_15 = 15;
    public static final int ATTRS_69_INDEX_16 = 16;
    /**
     * Positions 17 and 18 hold 2130969467 and 2130969470 and have no named constant. Position 19
     * holds 2130969535 and position 20 holds 2130969536, the last entry.
     */
    public static final int ATTRS_69_INDEX_19 = 19;
    public static final int ATTRS_69_INDEX_20 = 20;
    public static final int[] ATTRS_70 = new int[]{
        2130968722, 2130969465, 2130969488
    };
    public static final int ATTRS_70_INDEX_0 = 0;
    public static final int ATTRS_70_INDEX_1 = 1;
    public static final int ATTRS_70_INDEX_2 = 2;
    /**
     * Ten entries: one smaller-band value at position 0, then nine larger-band values.
     */
    public static final int[] ATTRS_71 = new int[]{
        16843277, 2130968874, 2130968875, 2130968876, 2130968877, 2130969324, 2130969423, 2130969752,
        2130969753, 2130969754
    };
    /**
     * Constants exist for positions 1 to 4 and 6 to 9. Position 0 (16843277) and position 5
     * (2130969324) have no named constant. Example: ATTRS_71[ATTRS_71_INDEX_6] is 2130969423.
     */
    public static final int ATTRS_71_INDEX_1 = 1;
    public static final int ATTRS_71_INDEX_2 = 2;
    public static final int ATTRS_71_INDEX_3 = 3;
    public static final int ATTRS_71_INDEX_4 = 4;
    public static final int ATTRS_71_INDEX_6 = 6;
    public static final int ATTRS_71_INDEX_7 = 7;
    public static final int ATTRS_71_INDEX_8 = 8;
    public static final int ATTRS_71_INDEX_9 = 9;
    /**
     * Ten entries, with smaller-band values at positions 0 to 3 and every position named below.
     */
    public static final int[] ATTRS_72 = new int[]{
        16843191, 16843192, 16843193, 16843194, 2130969071, 2130969083, 2130969084, 2130969091,
        2130969092, 2130969096
    };
    /**
     * ATTRS_72_INDEX_0 selects 16843191, which is ATTRS_69[1], so an index constant is only
     * meaningful with the array named in its prefix. ATTRS_72[ATTRS_72_INDEX_4] is 2130969071.
     */
    public static final int ATTRS_72_INDEX_0 = 0;
    public static final int ATTRS_72_INDEX_1 = 1;
    public static final int ATTRS_72_INDEX_2 = 2;
    public static final int ATTRS_72_INDEX_3 = 3;
    public static final int ATTRS_72_INDEX_4 = 4;
    public static final int ATTRS_72_INDEX_5 = 5;
    public static final int ATTRS_72_INDEX_6 = 6;
    public static final int ATTRS_72_INDEX_7 = 7;
    public static final int ATTRS_72_INDEX_8 = 8;
    public static final int ATTRS_72_INDEX_9 = 9;
    public static final int[] ATTRS_73 = new int[]{
        16843237, 2130968715, 2130968724, 2130968726, 2130968727, 2130968728, 2130969435, 2130969467,
        2130969470, 2130969529, 2130969535, 2130969536
    };
    /**
     * ATTRS_74 and ATTRS_76 hold the same two values, but they are distinct array objects, each
     * with its own pair of constants.
     */
    public static final int[] ATTRS_74 = new int[]{
        2130968703, 2130969727
    };
    /**
     * ATTRS_74[ATTRS_74_INDEX_1] is 2130969727, the same value as the sole entry of ATTRS_118.
     */
    public static final int ATTRS_74_INDEX_0 = 0;
    public static final int ATTRS_74_INDEX_1 = 1;
    public static final int[] ATTRS_75 = new int[]{
        2130968889, 2130968894, 2130968895, 2130968897
    };
    public static final int[] ATTRS_76 = new int[]{
        2130968703, 2130969727
    };
    public static final int ATTRS_76_INDEX_0 = 0;
    public static final int ATTRS_76_INDEX_1 = 1;
    /**
     * These two values, 2130969467 and 2130969470, appear as a pair in many of the larger tables,
     * for example ATTRS_23, ATTRS_26, ATTRS_46, ATTRS_69, ATTRS_108 and ATTRS_123, each time at a
     * different position.
     */
    public static final int[] ATTRS_77 = new int[]{
        2130969467, 2130969470
    };
    public static final int ATTRS_77_INDEX_0 = 0;
    public static final int ATTRS_77_INDEX_1 = 1;
    /**
     * ATTRS_78 and ATTRS_79 differ only at position 0, 16843958 versus 16842804. Their constants
     * have the same values, so index 1 and index 2 select the same ids in both.
     */
    public static final int[] ATTRS_78 = new int[]{
        16843958, 16844159, 2130969191
    };
    public static final int ATTRS_78_INDEX_0 = 0;
    public static final int ATTRS_78_INDEX_1 = 1;
    public static final int ATTRS_78_INDEX_2 = 2;
    public static final int[] ATTRS_79 = new int[]{
        16842804, 16844159, 2130969191
    };
    public static final int ATTRS_79_INDEX_0 = 0;
    public static final int ATTRS_79_INDEX_1 = 1;
    public static final int ATTRS_79_INDEX_2 = 2;
    public static final int[] ATTRS_80 = new int[]{
        2130968758, 2130969100
    };
    /**
     * Three larger-band entries, each with a constant. ATTRS_81[ATTRS_81_INDEX_2] is 2130969661.
     */
    public static final int[] ATTRS_81 = new int[]{
        2130969318, 2130969544, 2130969661
    };
    public static final int ATTRS_81_INDEX_0 = 0;
    public static final int ATTRS_81_INDEX_1 = 1;
    public static final int ATTRS_81_INDEX_2 = 2;
    public static final int[] ATTRS_82 = new int[]{
        16842766, 16842960, 16843156, 16843230, 16843231, 16843232
    };
    /**
     * 23 entries: 13 smaller-band values followed by 10 larger-band values.
     */
    public static final int[] ATTRS_83 = new int[]{
        16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
        16843235, 16843236, 16843237, 16843375, 2130968589, 2130968609, 2130968611, 2130968621, 2130968827,
        2130969051, 2130969052, 2130969355, 2130969474, 2130969681
    };
    public static final int[] ATTRS_84 = new int[]{
        16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969415, 2130969537
    };
    public static final int[] ATTRS_85 = new int[]{
        2130969287, 2130969288, 2130969289, 2130969290, 2130969291, 2130969292
    };
    public static final int[] ATTRS_86 = new int[]{
        2130968624, 2130968903, 2130969307, 2130969309, 2130969380, 2130969697
    };
    public static final int[] ATTRS_87 = new int[]{
        2130969357, 2130969360
    };
    public static final int[] ATTRS_88 = new int[]{
        2130968627, 2130968863, 2130969112, 2130969293, 2130969308, 2130969481
    };
    public static final int[] ATTRS_89 = new int[]{
        2130968878, 2130969113
    };
    public static final int[] ATTRS_90 = new int[]{
        2130969586, 2130969587, 2130969588
    };
    /**
     * Five entries: three smaller-band values followed by 2130969231 and 2130969467.
     * ATTRS_91_INDEX_3 selects 2130969231.
     */
    public static final int[] ATTRS_91 = new int[]{
        16843093, 16843097, 16843173, 2130969231, 2130969467
    };
    public static final int ATTRS_91_INDEX_0 = 0;
    public static final int ATTRS_91_INDEX_1 = 1;
    public static final int ATTRS_91_INDEX_2 = 2;
    public static final int ATTRS_91_INDEX_3 = 3;
    public static final int ATTRS_91_INDEX_4 = 4;
    /**
     * 14 larger-band entries, each with a constant below.
     */
    public static final int[] ATTRS_92 = new int[]{
        2130968648, 2130968923, 2130969069, 2130969070, 2130969075, 2130969076, 2130969080, 2130969081,
        2130969082, 2130969094, 2130969095, 2130969096, 2130969105, 2130969280
    };
    /**
     * ATTRS_92[ATTRS_92_INDEX_0] is 2130968648 and ATTRS_92[ATTRS_92_INDEX_13] is 2130969280, the
     * last entry.
     */
    public static final int ATTRS_92_INDEX_0 = 0;
    public static final int ATTRS_92_INDEX_1 = 1;
    public static final int ATTRS_92_INDEX_2 = 2;
    public static final int ATTRS_92_INDEX_3 = 3;
    public static final int ATTRS_92_INDEX_4 = 4;
    public static final int ATTRS_92_INDEX_5 = 5;
    public static final int ATTRS_92_INDEX_6 = 6;
    public static final int ATTRS_92_INDEX_7 = 7;
    public static final int ATTRS_92_INDEX_8 = 8;
    public static final int ATTRS_92_INDEX_9 = 9;
    public static final int ATTRS_92_INDEX_10 = 10;
    public static final int ATTRS_92_INDEX_11 = 11;
    public static final int ATTRS_92_INDEX_12 = 12;
    public static final int ATTRS_92_INDEX_13 = 13;
    public static final int[] ATTRS_93 = new int[]{
        2130969026, 2130969078, 2130969281
    };
    /**
     * 34 entries, with four smaller-band values at positions 0 to 3. Position 0 holds 16842931,
     * the sole entry of ATTRS_2.
     */
    public static final int[] ATTRS_94 = new int[]{
        16842931, 16842964, 16842973, 16843039, 2130968675, 2130968894, 2130968895, 2130968914,
        2130968923, 2130969026, 2130969070, 2130969072, 2130969074, 2130969075, 2130969076, 2130969077,
        2130969083, 2130969084, 2130969085, 2130969086, 2130969087, 2130969088, 2130969089, 2130969093,
        2130969096, 2130969097, 2130969280, 2130969467, 2130969470, 2130969538, 2130969539, 2130969540,
        2130969541, 2130969683
    };
    public static final int[] ATTRS_95 = new int[]{
        2130968754, 2130969585
    };
    public static final int[] ATTRS_96 = new int[]{
        2130968899, 2130968900, 2130968901, 2130969190, 2130969269, 2130969277, 2130969314, 2130969322,
        2130969361, 2130969684, 2130969685, 2130969686
    };
    public static final int[] ATTRS_97 = new int[]{
        16843126, 16843465, 2130969362
    };
    public static final int[] ATTRS_98 = new int[]{
        2130969526
    };
    public static final int[] ATTRS_99 = new int[]{
        16842972, 16843551, 2130969152, 2130969308, 2130969733
    };
    /**
     * One entry, 2130969260, which equals ATTRS_30[1].
     */
    public static final int[] ATTRS_100 = new int[]{
        2130969260
    };
    public static final int ATTRS_100_INDEX_0 = 0;
    public static final int[] ATTRS_101 = new int[]{
        2130969284, 2130969729
    };
    public static final int[] ATTRS_102 = new int[]{
        2130969364, 2130969370
    };
    public static final int[] ATTRS_103 = new int[]{
        16842948, 16842987, 16842993, 2130968969, 2130968970, 2130968971, 2130968972, 2130968973,
        2130969114, 2130969433, 2130969513, 2130969519
    };
    public static final int[] ATTRS_104 = new int[]{
        2130969065
    };
    public static final int[] ATTRS_105 = new int[]{
        2130968667
    };
    public static final int ATTRS_105_INDEX_0 = 0;
    public static final int[] ATTRS_106 = new int[]{
        16842970, 16843039, 16843296, 16843364, 2130968760, 2130968820, 2130968879, 2130969023,
        2130969053, 2130969111, 2130969419, 2130969420, 2130969459, 2130969460, 2130969542, 2130969551,
        2130969734
    };
    /**
     * Ten entries with a constant for each position. The values are not one continuous run:
     * 2130968850 is skipped.
     */
    public static final int[] ATTRS_107 = new int[]{
        2130968845, 2130968846, 2130968847, 2130968848, 2130968849, 2130968851, 2130968852, 2130968853,
        2130968854, 2130968855
    };
    /**
     * ATTRS_107[ATTRS_107_INDEX_4] is 2130968849, but ATTRS_107[ATTRS_107_INDEX_5] is 2130968851.
     * An entry cannot be found by adding its index to the first value once past position 4.
     */
    public static final int ATTRS_107_INDEX_0 = 0;
    public static final int ATTRS_107_INDEX_1 = 1;
    public static final int ATTRS_107_INDEX_2 = 2;
    public static final int ATTRS_107_INDEX_3 = 3;
    public static final int ATTRS_107_INDEX_4 = 4;
    public static final int ATTRS_107_INDEX_5 = 5;
    public static final int ATTRS_107_INDEX_6 = 6;
    public static final int ATTRS_107_INDEX_7 = 7;
    public static final int ATTRS_107_INDEX_8 = 8;
    public static final int ATTRS_107_INDEX_9 = 9;
    /**
     * Eleven entries: positions 0 to 6 hold the consecutive values 2130968834 to 2130968840,
     * positions 7 and 8 hold 2130969467 and 2130969470, and positions 9 and 10 hold 2130969535 and
     * 2130969536.
     */
    public static final int[] ATTRS_108 = new int[]{
        2130968834, 2130968835, 2130968836, 2130968837, 2130968838, 2130968839, 2130968840, 2130969467,
        2130969470, 2130969535, 2130969536
    };
    public static final int ATTRS_108_INDEX_0 = 0;
    public static final int ATTRS_108_INDEX_1 = 1;
    public static final int ATTRS_108_INDEX_2 = 2;
    public static final int ATTRS_108_INDEX_3 = 3;
    public static final int ATTRS_108_INDEX_4 = 4;
    public static final int ATTRS_108_INDEX_5 = 5;
    public static final int ATTRS_108_INDEX_6 = 6;
    /**
     * The constants jump from 6 to 9, so positions 7 and 8 have no named constant.
     * ATTRS_108[ATTRS_108_INDEX_9] is 2130969535.
     */
    public static final int ATTRS_108_INDEX_9 = 9;
    public static final int ATTRS_108_INDEX_10 = 10;
    public static final int[] ATTRS_109 = new int[]{
        16842766, 16842788, 16843078, 16843486, 16843487, 2130969024, 2130969025, 2130969103, 2130969104,
        2130969643, 2130969644, 2130969645, 2130969646, 2130969647, 2130969651, 2130969652, 2130969653,
        2130969657, 2130969688, 2130969689, 2130969690, 2130969692
    };
    public static final int[] ATTRS_110 = new int[]{
        2130969510, 2130969511, 2130969512
    };
    /**
     * Eight entries, each with a constant below.
     */
    public static final int[] ATTRS_111 = new int[]{
        16843039, 2130968610, 2130968625, 2130968645, 2130968648, 2130968649, 2130968923, 2130969270
    };
    /**
     * ATTRS_111[ATTRS_111_INDEX_0] is the smaller-band value 16843039, and
     * ATTRS_111[ATTRS_111_INDEX_7] is 2130969270.
     */
    public static final int ATTRS_111_INDEX_0 = 0;
    public static final int ATTRS_111_INDEX_1 = 1;
    public static final int ATTRS_111_INDEX_2 = 2;
    public static final int ATTRS_111_INDEX_3 = 3;
    public static final int ATTRS_111_INDEX_4 = 4;
    public static final int ATTRS_111_INDEX_5 = 5;
    public static final int ATTRS_111_INDEX_6 = 6;
    public static final int ATTRS_111_INDEX_7 = 7;
    public static final int[] ATTRS_112 = new int[]{
        16842930, 16843126, 16843131, 16843362, 2130969410
    };
    public static final int[] ATTRS_113 = new int[]{
        16842960, 2130968825
    };
    /**
     * Identical in contents and order to ATTRS_8, but a separate array instance.
     */
    public static final int[] ATTRS_114 = new int[]{
        16843036, 16843156, 16843157, 16843158, 16843532, 16843533
    };
    /**
     * One entry, 16843161, which is also ATTRS_9[1] and ATTRS_10[0].
     */
    public static final int[] ATTRS_115 = new int[]{
        16843161
    };
    public static final int[] ATTRS_116 = new int[]{
        2130968880
    };
    public static final int[] ATTRS_117 = new int[]{
        16843044, 16843045, 16843074, 2130969482, 2130969517, 2130969553, 2130969554, 2130969556,
        2130969648, 2130969649, 2130969650, 2130969687, 2130969694, 2130969695
    };
    public static final int[] ATTRS_118 = new int[]{
        2130969727
    };
    public static final int[] ATTRS_119 = new int[]{
        16842754, 16842994, 16843087
    };
    /**
     * 26 larger-band entries with a constant for every position from 0 to 25.
     */
    public static final int[] ATTRS_120 = new int[]{
        2130969557, 2130969558, 2130969559, 2130969560, 2130969561, 2130969562, 2130969563, 2130969564,
        2130969565, 2130969566, 2130969567, 2130969568, 2130969569, 2130969570, 2130969571, 2130969572,
        2130969573, 2130969574, 2130969575, 2130969576, 2130969577, 2130969578, 2130969580, 2130969582,
        2130969583, 2130969584
    };
    /**
     * For k from 0 to 21, the entry at ATTRS_120_INDEX_k is 2130969557 + k; for example, index 21
     * gives 2130969578. After that the run breaks: index 22 gives 2130969580, index 23 gives
     * 2130969582, and index 25 gives 2130969584.
     */
    public static final int ATTRS_120_INDEX_0 = 0;
    public static final int ATTRS_120_INDEX_1 = 1;
    public static final int ATTRS_120_INDEX_2 = 2;
    public static final int ATTRS_120_INDEX_3 = 3;
    public static final int ATTRS_120_INDEX_4 = 4;
    public static final int ATTRS_120_INDEX_5 = 5;
    public static final int ATTRS_120_INDEX_6 = 6;
    public static final int ATTRS_120_INDEX_7 = 7;
    public static final int ATTRS_120_INDEX_8 = 8;
    public static final int ATTRS_120_INDEX_9 = 9;
    public static final int ATTRS_120_INDEX_10 = 10;
    public static final int ATTRS_120_INDEX_11 = 11;
    public static final int ATTRS_120_INDEX_12 = 12;
    public static final int ATTRS_120_INDEX_13 = 13;
    public static final int ATTRS_120_INDEX_14 = 14;
    public static final int ATTRS_120_INDEX_15 = 15;
    public static final int ATTRS_120_INDEX_16 = 16;
    public static final int ATTRS_120_INDEX_17 = 17;
    public static final int ATTRS_120_INDEX_18 = 18;
    public static final int ATTRS_120_INDEX_19 = 19;
    public static final int ATTRS_120_INDEX_20 = 20;
    public static final int ATTRS_120_INDEX_21 = 21;
    public static final int ATTRS_120_INDEX_22 = 22;
    public static final int ATTRS_120_INDEX_23 = 23;
    public static final int ATTRS_120_INDEX_24 = 24;
    public static final int ATTRS_120_INDEX_25 = 25;
    /**
     * 16 entries: twelve smaller-band values at positions 0 to 11, then four larger-band values.
     */
    public static final int[] ATTRS_121 = new int[]{
        16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
        16843108, 16843692, 16844165, 2130969007, 2130969016, 2130969589, 2130969638
    };
    /**
     * ATTRS_121[ATTRS_121_INDEX_3] is 16842904. Constants cover positions 0 to 10, 12 and 14 only.
     */
    public static final int ATTRS_121_INDEX_0 = 0;
    public static final int ATTRS_121_INDEX_1 = 1;
    public static final int ATTRS_121_INDEX_2 = 2;
    public static final int ATTRS_121_INDEX_3 = 3;
    public static final int ATTRS_121_INDEX_4 = 4;
    public static final int ATTRS_121_INDEX_5 = 5;
    public static final int ATTRS_121_INDEX_6 = 6;
    public static final int ATTRS_121_INDEX_7 = 7;
    public static final int ATTRS_121_INDEX_8 = 8;
    public static final int ATTRS_121_INDEX_9 = 9;
    public static final int ATTRS_121_INDEX_10 = 10;
    /**
     * ATTRS_121_INDEX_12 selects 2130969007 and ATTRS_121_INDEX_14 selects 2130969589. Positions
     * 11, 13 and 15 hold 16844165, 2130969016 and 2130969638 and have no named constant.
     */
    public static final int ATTRS_121_INDEX_12 = 12;
    public static final int ATTRS_121_INDEX_14 = 14;
    public static final int[] ATTRS_122 = new int[]{
        2130969633
    };
    public static final int ATTRS_122_INDEX_0 = 0;
    /**
     * 65 entries: five smaller-band values at positions 0 to 4, then 60 larger-band values.
     */
    public static final int[] ATTRS_123 = new int[]{
        16842766, 16842906, 16843039, 16843071, 16843088, 2130968679, 2130968680, 2130968681, 2130968682,
        2130968683, 2130968684, 2130968685, 2130968686, 2130968687, 2130968688, 2130968689, 2130968856,
        2130968857, 2130968858, 2130968859, 2130968860, 2130968861, 2130968928, 2130968929, 2130968930,
        2130968931, 2130968932, 2130968933, 2130968937, 2130968938, 2130968939, 2130968940, 2130968941,
        2130968942, 2130968943, 2130968946, 2130969028, 2130969029, 2130969030, 2130969031, 2130969036,
        2130969037, 2130969038, 2130969039, 2130969375, 2130969376, 2130969377, 2130969378, 2130969379,
        2130969404, 2130969405, 2130969406, 2130969412, 2130969413, 2130969414, 2130969467, 2130969470,
        2130969521, 2130969522, 2130969523, 2130969524, 2130969525, 2130969548, 2130969549, 2130969550
    };
    /**
     * ATTRS_123[ATTRS_123_INDEX_5] is 2130968679, the first larger-band entry, and
     * ATTRS_123[ATTRS_123_INDEX_64] is 2130969550, the last.
     */
    public static final int ATTRS_123_INDEX_0 = 0;
    public static final int ATTRS_123_INDEX_1 = 1;
    public static final int ATTRS_123_INDEX_2 = 2;
    public static final int ATTRS_123_INDEX_3 = 3;
    public static final int ATTRS_123_INDEX_4 = 4;
    public static final int ATTRS_123_INDEX_5 = 5;
    public static final int ATTRS_123_INDEX_6 = 6;
    public static final int ATTRS_123_INDEX_7 = 7;
    public static final int ATTRS_123_INDEX_8 = 8;
    public static final int ATTRS_123_INDEX_9 = 9;
    public static final int ATTRS_123_INDEX_10 = 10;
    public static final int ATTRS_123_INDEX_11 = 11;
    public static final int ATTRS_123_INDEX_12 = 12;
    public static final int ATTRS_123_INDEX_13 = 13;
    public static final int ATTRS_123_INDEX_14 = 14;
    public static final int ATTRS_123_INDEX_15 = 15;
    public static final int ATTRS_123_INDEX_16 = 16;
    public static final int ATTRS_123_INDEX_17 = 17;
    public static final int ATTRS_123_INDEX_18 = 18;
    public static final int ATTRS_123_INDEX_19 = 19;
    public static final int ATTRS_123_INDEX_20 = 20;
    public static final int ATTRS_123_INDEX_21 = 21;
    public static final int ATTRS_123_INDEX_22 = 22;
    public static final int ATTRS_123_INDEX_23 = 23;
    public static final int ATTRS_123_INDEX_24 = 24;
    public static final int ATTRS_123_INDEX_25 = 25;
    public static final int ATTRS_123_INDEX_26 = 26;
    public static final int ATTRS_123_INDEX_27 = 27;
    public static final int ATTRS_123_INDEX_28 = 28;
    public static final int ATTRS_123_INDEX_29 = 29;
    public static final int ATTRS_123_INDEX_30 = 30;
    public static final int ATTRS_123_INDEX_31 = 31;
    public static final int ATTRS_123_INDEX_32 = 32;
    public static final int ATTRS_123_INDEX_33 = 33;
    public static final int ATTRS_123_INDEX_34 = 34;
    public static final int ATTRS_123_INDEX_35 = 35;
    public static final int ATTRS_123_INDEX_36 = 36;
    public static final int ATTRS_123_INDEX_37 = 37;
    public static final int ATTRS_123_INDEX_38 = 38;
    public static final int ATTRS_123_INDEX_39 = 39;
    public static final int ATTRS_123_INDEX_40 = 40;
    public static final int ATTRS_123_INDEX_41 = 41;
    public static final int ATTRS_123_INDEX_42 = 42;
    public static final int ATTRS_123_INDEX_43 = 43;
    public static final int ATTRS_123_INDEX_44 = 44;
    public static final int ATTRS_123_INDEX_45 = 45;
    public static final int ATTRS_123_INDEX_46 = 46;
    public static final int ATTRS_123_INDEX_47 = 47;
    public static final int ATTRS_123_INDEX_48 = 48;
    public static final int ATTRS_123_INDEX_49 = 49;
    public static final int ATTRS_123_INDEX_50 = 50;
    public static final int ATTRS_123_INDEX_51 = 51;
    public static final int ATTRS_123_INDEX_52 = 52;
    public static final int ATTRS_123_INDEX_53 = 53;
    public static final int ATTRS_123_INDEX_54 = 54;
    /**
     * The constants jump from 54 to 57. Positions 55 and 56 hold 2130969467 and 2130969470, the
     * pair that forms ATTRS_77, and have no named constant.
     */
    public static final int ATTRS_123_INDEX_57 = 57;
    public static final int ATTRS_123_INDEX_58 = 58;
    public static final int ATTRS_123_INDEX_59 = 59;
    public static final int ATTRS_123_INDEX_60 = 60;
    public static final int ATTRS_123_INDEX_61 = 61;
    public static final int ATTRS_123_INDEX_62 = 62;
    public static final int ATTRS_123_INDEX_63 = 63;
    public static final int ATTRS_123_INDEX_64 = 64;
    /**
     * Three entries, each with a constant. ATTRS_124[ATTRS_124_INDEX_0] is the smaller-band value
     * 16842804.
     */
    public static final int[] ATTRS_124 = new int[]{
        16842804, 2130968934, 2130968935
    };
    public static final int ATTRS_124_INDEX_0 = 0;
    public static final int ATTRS_124_INDEX_1 = 1;
    public static final int ATTRS_124_INDEX_2 = 2;
    /**
     * 30 entries with no position constants. It begins with two smaller-band values, and its run
     * 2130968828 to 2130968833 also appears in ATTRS_1.
     */
    public static final int[] ATTRS_125 = new int[]{
        16842927, 16843072, 2130968697, 2130968768, 2130968769, 2130968828, 2130968829, 2130968830,
        2130968831, 2130968832, 2130968833, 2130969210, 2130969211, 2130969271, 2130969280, 2130969316,
        2130969317, 2130969410, 2130969543, 2130969545, 2130969546, 2130969660, 2130969664, 2130969665,
        2130969666, 2130969667, 2130969668, 2130969669, 2130969671, 2130969672
    };
    /**
     * Eight entries, seven from the smaller band and only the last, 2130968648, from the larger
     * band.
     */
    public static final int[] ATTRS_126 = new int[]{
        16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968648
    };
    public static final int[] ATTRS_127 = new int[]{
        16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
        16843770, 16843840
    };
    public static final int[] ATTRS_128 = new int[]{
        16842960, 2130968638, 2130968822, 2130968823, 2130968918, 2130969113, 2130969305, 2130969380,
        2130969520, 2130969696, 2130969698
    };
    public static final int[] ATTRS_129 = new int[]{
        2130968825, 2130969428, 2130969429, 2130969430, 2130969431
    };
    /**
     * Starts with 16842752, the smallest value used in any array here.
     */
    public static final int[] ATTRS_130 = new int[]{
        16842752, 16842970, 2130969366, 2130969369, 2130969640
    };
    public static final int[] ATTRS_131 = new int[]{
        16842964, 2130968648, 2130968649
    };
    public static final int[] ATTRS_132 = new int[]{
        16842948
    };
    /**
     * Three smaller-band entries with no position constants.
     */
    public static final int[] ATTRS_133 = new int[]{
        16842960, 16842994, 16842995
    };
}
