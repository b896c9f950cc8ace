/*
 * Gathers 129 fixed int ids under the names LAYOUT_1 to LAYOUT_129. The class has no methods and
 * no state besides these constants, so callers read them statically and never need an instance.
 * Each field is a public static final int set from a literal, which makes it a compile-time
 * constant. javac copies such a value into every class that reads it, so a changed value reaches
 * those classes only after they are recompiled as well. The name index does not follow the numeric
 * order of the values, as the field comments below trace.
 */
package ru.telvolin.features;

/**
 * The holder of R.layout id's value.
 */
public final class LayoutIds implements ru.telvolin.resnames.LayoutNames {
    
    /**
     * LAYOUT_1 through LAYOUT_52 alternate between two ranges. The odd-numbered names start at
     * 2131492928 and climb slowly, while the even-numbered names start at 2131493054 and climb.
     * Sorting these fields by value therefore interleaves odd and even names instead of keeping
     * the index order.
     */
    public static final int LAYOUT_1 = 2131492928;
    
    /**
     * Because the class implements an interface, a field of the same name declared there would be
     * hidden by this one when read as LayoutIds.LAYOUT_2. A read through the interface type would
     * still give the interface's own value.
     */
    public static final int LAYOUT_2 = 2131493054;
    
    public static final int LAYOUT_3 = 2131492929;
    
    public static final int LAYOUT_4 = 2131493059;
    
    public static final int LAYOUT_5 = 2131492930;
    
    public static final int LAYOUT_6 = 2131493111;
    
    public static final int LAYOUT_7 = 2131492931;
    
    public static final int LAYOUT_8 = 2131493112;
    
    public static final int LAYOUT_9 = 2131492933;
    
    public static final int LAYOUT_10 = 2131493119;
    
    public static final int LAYOUT_11 = 2131492934;
    
    public static final int LAYOUT_12 = 2131493120;
    
    public static final int LAYOUT_13 = 2131492936;
    
    public static final int LAYOUT_14 = 2131493121;
    
    public static final int LAYOUT_15 = 2131492938;
    
    public static final int LAYOUT_16 = 2131493123;
    
    /**
     * The odd-named values jump here from 2131492938 at LAYOUT_15 to 2131492956, so that sequence
     * ascends but is not contiguous. Code that derives one id from another by adding 1 would reach
     * 2131492939, which no field in this class holds.
     */
    public static final int LAYOUT_17 = 2131492956;
    
    public static final int LAYOUT_18 = 2131493124;
    
    public static final int LAYOUT_19 = 2131492957;
    
    public static final int LAYOUT_20 = 2131493125;
    
    public static final int LAYOUT_21 = 2131492958;
    
    public static final int LAYOUT_22 = 2131493126;
    
    public static final int LAYOUT_23 = 2131492960;
    
    public static final int LAYOUT_24 = 2131493127;
    
    public static final int LAYOUT_25 = 2131492961;
    
    public static final int LAYOUT_26 = 2131493128;
    
    public static final int LAYOUT_27 = 2131492962;
    
    public static final int LAYOUT_28 = 2131493129;
    
    public static final int LAYOUT_29 = 2131492963;
    
    public static final int LAYOUT_30 = 2131493130;
    
    public static final int LAYOUT_31 = 2131492964;
    
    public static final int LAYOUT_32 = 2131493131;
    
    public static final int LAYOUT_33 = 2131492965;
    
    public static final int LAYOUT_34 = 2131493132;
    
    public static final int LAYOUT_35 = 2131492966;
    
    public static final int LAYOUT_36 = 2131493133;
    
    public static final int LAYOUT_37 = 2131492967;
    
    public static final int LAYOUT_38 = 2131493134;
    
    public static final int LAYOUT_39 = 2131492968;
    
    public static final int LAYOUT_40 = 2131493135;
    
    public static final int LAYOUT_41 = 2131492969;
    
    public static final int LAYOUT_42 = 2131493139;
    
    public static final int LAYOUT_43 = 2131492970;
    
    public static final int LAYOUT_44 = 2131493140;
    
    public static final int LAYOUT_45 = 2131492971;
    
    public static final int LAYOUT_46 = 2131493141;
    
    public static final int LAYOUT_47 = 2131492972;
    
    public static final int LAYOUT_48 = 2131493143;
    
    public static final int LAYOUT_49 = 2131492973;
    
    public static final int LAYOUT_50 = 2131493144;
    
    public static final int LAYOUT_51 = 2131492974;
    
    public static final int LAYOUT_52 = 2131493145;
    
    /**
     * LAYOUT_53, at 2131492892, is the smallest value in the class and lies 36 below LAYOUT_1.
     * From here on, the names run in groups of three rising values, such as 2131492892, 2131492975
     * and 2131493146. The index no longer alternates as it did above.
     */
    public static final int LAYOUT_53 = 2131492892;
    
    public static final int LAYOUT_54 = 2131492975;
    
    public static final int LAYOUT_55 = 2131493146;
    
    public static final int LAYOUT_56 = 2131492897;
    
    public static final int LAYOUT_57 = 2131492976;
    
    public static final int LAYOUT_58 = 2131493147;
    
    public static final int LAYOUT_59 = 2131492898;
    
    public static final int LAYOUT_60 = 2131492977;
    
    public static final int LAYOUT_61 = 2131493148;
    
    public static final int LAYOUT_62 = 2131492900;
    
    public static final int LAYOUT_63 = 2131492978;
    
    public static final int LAYOUT_64 = 2131493149;
    
    public static final int LAYOUT_65 = 2131492901;
    
    public static final int LAYOUT_66 = 2131492979;
    
    public static final int LAYOUT_67 = 2131493150;
    
    public static final int LAYOUT_68 = 2131492902;
    
    public static final int LAYOUT_69 = 2131492991;
    
    public static final int LAYOUT_70 = 2131493151;
    
    public static final int LAYOUT_71 = 2131492903;
    
    public static final int LAYOUT_72 = 2131492997;
    
    public static final int LAYOUT_73 = 2131493152;
    
    public static final int LAYOUT_74 = 2131492904;
    
    /**
     * The middle member of each three-name group moves here from the 2131492900s into the
     * 2131493000s, starting at 2131493007. The middle and last members now share one range, so
     * range alone no longer tells the groups' positions apart.
     */
    public static final int LAYOUT_75 = 2131493007;
    
    public static final int LAYOUT_76 = 2131493153;
    
    public static final int LAYOUT_77 = 2131492905;
    
    public static final int LAYOUT_78 = 2131493008;
    
    public static final int LAYOUT_79 = 2131493156;
    
    public static final int LAYOUT_80 = 2131492906;
    
    public static final int LAYOUT_81 = 2131493009;
    
    public static final int LAYOUT_82 = 2131493157;
    
    public static final int LAYOUT_83 = 2131492907;
    
    public static final int LAYOUT_84 = 2131493010;
    
    public static final int LAYOUT_85 = 2131493158;
    
    public static final int LAYOUT_86 = 2131492911;
    
    public static final int LAYOUT_87 = 2131493011;
    
    public static final int LAYOUT_88 = 2131493159;
    
    public static final int LAYOUT_89 = 2131492912;
    
    public static final int LAYOUT_90 = 2131493013;
    
    public static final int LAYOUT_91 = 2131493160;
    
    public static final int LAYOUT_92 = 2131492913;
    
    public static final int LAYOUT_93 = 2131493014;
    
    public static final int LAYOUT_94 = 2131493176;
    
    public static final int LAYOUT_95 = 2131492914;
    
    public static final int LAYOUT_96 = 2131493015;
    
    public static final int LAYOUT_97 = 2131493177;
    
    public static final int LAYOUT_98 = 2131492915;
    
    public static final int LAYOUT_99 = 2131493016;
    
    public static final int LAYOUT_100 = 2131493178;
    
    public static final int LAYOUT_101 = 2131492916;
    
    public static final int LAYOUT_102 = 2131493017;
    
    public static final int LAYOUT_103 = 2131493179;
    
    public static final int LAYOUT_104 = 2131492917;
    
    public static final int LAYOUT_105 = 2131493018;
    
    public static final int LAYOUT_106 = 2131493180;
    
    public static final int LAYOUT_107 = 2131492919;
    
    public static final int LAYOUT_108 = 2131493019;
    
    public static final int LAYOUT_109 = 2131493181;
    
    public static final int LAYOUT_110 = 2131492920;
    
    public static final int LAYOUT_111 = 2131493020;
    
    public static final int LAYOUT_112 = 2131493182;
    
    public static final int LAYOUT_113 = 2131492921;
    
    public static final int LAYOUT_114 = 2131493029;
    
    public static final int LAYOUT_115 = 2131493183;
    
    public static final int LAYOUT_116 = 2131492923;
    
    public static final int LAYOUT_117 = 2131493039;
    
    public static final int LAYOUT_118 = 2131493184;
    
    public static final int LAYOUT_119 = 2131492924;
    
    public static final int LAYOUT_120 = 2131493041;
    
    public static final int LAYOUT_121 = 2131493186;
    
    public static final int LAYOUT_122 = 2131492925;
    
    public static final int LAYOUT_123 = 2131493042;
    
    public static final int LAYOUT_124 = 2131493187;
    
    public static final int LAYOUT_125 = 2131492926;
    
    public static final int LAYOUT_126 = 2131493049;
    
    /**
     * LAYOUT_127 holds the largest value in the class, 2131493188, so all values here span 296
     * upward from LAYOUT_53. Integer.MAX_VALUE is 2147483647, so int arithmetic on this value
     * wraps negative once more than 15990459 is added.
     */
    public static final int LAYOUT_127 = 2131493188;
    
    public static final int LAYOUT_128 = 2131492927;
    
    /**
     * LAYOUT_129, at 2131493053, closes a final group of two rather than three. It is neither the
     * largest value nor the last one in numeric order. A new id therefore cannot be placed by
     * assuming the highest index holds the maximum.
     */
    public static final int LAYOUT_129 = 2131493053;

}
