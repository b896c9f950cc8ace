package ru.telvolin.features;

/**
 * Ids passed where a drawable resource is expected, as with setBackgroundResource in
 * OrderListFragment. Being compile-time constants, the values are copied into every class that
 * uses them, so a changed value only takes effect after those classes are rebuilt.
 */
public final class DrawableIds {
    public static final int ID_7F080057 = 2131230807;
    public static final int ID_7F080059 = 2131230809;
    public static final int ID_7F080060 = 2131230816;
    public static final int ID_7F080064 = 2131230820;
    public static final int ID_7F080067 = 2131230823;
    public static final int ID_7F080068 = 2131230824;
    public static final int ID_7F080069 = 2131230825;
    public static final int ID_7F08006D = 2131230829;
    public static final int ID_7F08006E = 2131230830;
    public static final int ID_7F08006F = 2131230831;
    public static final int ID_7F080070 = 2131230832;
    public static final int ID_7F080080 = 2131230848;
    public static final int ID_7F08008C = 2131230860;
    public static final int ID_7F080090 = 2131230864;
    public static final int ID_7F080091 = 2131230865;
    public static final int ID_7F080094 = 2131230868;
    public static final int ID_7F080096 = 2131230870;
    public static final int ID_7F0800A1 = 2131230881;
    public static final int ID_7F0800AE = 2131230894;
    public static final int ID_7F0800AF = 2131230895;
    public static final int ID_7F0800B0 = 2131230896;
    public static final int ID_7F0800B1 = 2131230897;
    public static final int ID_7F0800B2 = 2131230898;
    public static final int ID_7F0800BB = 2131230907;
    /**
     * Badge background for order status 2.
     */
    public static final int ORDER_STATUS_2_BACKGROUND = 2131230911;
    public static final int ID_7F0800C4 = 2131230916;
    public static final int ID_7F0800C5 = 2131230917;
    public static final int ID_7F0800C6 = 2131230918;
    public static final int ID_7F0800C9 = 2131230921;
    public static final int ID_7F0800CA = 2131230922;
    public static final int ID_7F0800CB = 2131230923;
    public static final int ID_7F0800CC = 2131230924;
    public static final int ID_7F0800CD = 2131230925;
    public static final int ID_7F0800E8 = 2131230952;
    public static final int ID_7F0800EA = 2131230954;
    public static final int ID_7F0800EE = 2131230958;
    public static final int ID_7F0800F8 = 2131230968;
    public static final int ID_7F0800FA = 2131230970;
    public static final int ID_7F080102 = 2131230978;
    public static final int ID_7F080104 = 2131230980;
    public static final int ID_7F08010A = 2131230986;
    public static final int ID_7F08010B = 2131230987;
    public static final int ID_7F08010C = 2131230988;
    public static final int ID_7F08010F = 2131230991;
    public static final int ID_7F080113 = 2131230995;
    public static final int ID_7F080116 = 2131230998;
    public static final int ID_7F080117 = 2131230999;
    public static final int ID_7F080118 = 2131231000;
    public static final int ID_7F080119 = 2131231001;
    public static final int ID_7F08011B = 2131231003;
    public static final int ID_7F08011E = 2131231006;
    public static final int ID_7F080123 = 2131231011;
    public static final int ID_7F080125 = 2131231013;
    /**
     * Badge background for any status code that has no entry of its own.
     */
    public static final int ORDER_STATUS_OTHER_BACKGROUND = 2131231258;
    public static final int ID_7F080293 = 2131231379;
    public static final int ID_7F080126 = 2131231014;
    public static final int ID_7F08021E = 2131231262;
    public static final int ID_7F080294 = 2131231380;
    public static final int ID_7F08012A = 2131231018;
    public static final int ID_7F08021F = 2131231263;
    public static final int ID_7F080295 = 2131231381;
    public static final int ID_7F08013E = 2131231038;
    public static final int ID_7F080220 = 2131231264;
    public static final int ID_7F080296 = 2131231382;
    public static final int ID_7F080157 = 2131231063;
    public static final int ID_7F080221 = 2131231265;
    public static final int ID_7F080297 = 2131231383;
    public static final int ID_7F08016A = 2131231082;
    public static final int ID_7F080225 = 2131231269;
    public static final int ID_7F08029A = 2131231386;
    public static final int ID_7F08016C = 2131231084;
    public static final int ID_7F080226 = 2131231270;
    public static final int ID_7F08029B = 2131231387;
    public static final int ID_7F080172 = 2131231090;
    public static final int ID_7F08022B = 2131231275;
    /**
     * Badge background for order status 4.
     */
    public static final int ORDER_STATUS_4_BACKGROUND = 2131231416;
    public static final int ID_7F08017C = 2131231100;
    public static final int ID_7F080234 = 2131231284;
    public static final int ID_7F0802BC = 2131231420;
    public static final int ID_7F08017F = 2131231103;
    public static final int ID_7F08023A = 2131231290;
    public static final int ID_7F0802C4 = 2131231428;
    public static final int ID_7F080183 = 2131231107;
    public static final int ID_7F08023B = 2131231291;
    public static final int ID_7F0802C5 = 2131231429;
    public static final int ID_7F080189 = 2131231113;
    public static final int ID_7F08023C = 2131231292;
    public static final int ID_7F0802C9 = 2131231433;
    public static final int ID_7F08018D = 2131231117;
    public static final int ID_7F08023D = 2131231293;
    public static final int ID_7F08018F = 2131231119;
    public static final int ID_7F08023F = 2131231295;
    public static final int ID_7F080197 = 2131231127;
    public static final int ID_7F080245 = 2131231301;
    public static final int ID_7F080198 = 2131231128;
    public static final int ID_7F080247 = 2131231303;
    public static final int ID_7F080199 = 2131231129;
    public static final int ID_7F080248 = 2131231304;
    public static final int ID_7F08019B = 2131231131;
    public static final int ID_7F080249 = 2131231305;
    public static final int ID_7F0801AA = 2131231146;
    public static final int ID_7F08024A = 2131231306;
    public static final int ID_7F0801AB = 2131231147;
    public static final int ID_7F08024B = 2131231307;
    public static final int ID_7F0801AC = 2131231148;
    public static final int ID_7F08024C = 2131231308;
    public static final int ID_7F0801AD = 2131231149;
    public static final int ID_7F08024D = 2131231309;
    public static final int ID_7F0801AE = 2131231150;
    public static final int ID_7F08024F = 2131231311;
    public static final int ID_7F0801AF = 2131231151;
    public static final int ID_7F080250 = 2131231312;
    public static final int ID_7F0801B0 = 2131231152;
    public static final int ID_7F080252 = 2131231314;
    public static final int ID_7F0801B1 = 2131231153;
    public static final int ID_7F080253 = 2131231315;
    public static final int ID_7F0801B2 = 2131231154;
    public static final int ID_7F080254 = 2131231316;
    public static final int ID_7F0801B3 = 2131231155;
    public static final int ID_7F080260 = 2131231328;
    public static final int ID_7F0801C1 = 2131231169;
    public static final int ID_7F080262 = 2131231330;
    public static final int ID_7F0801C3 = 2131231171;
    public static final int ID_7F080267 = 2131231335;
    public static final int ID_7F0801C6 = 2131231174;
    public static final int ID_7F08026D = 2131231341;
    public static final int ID_7F0801C8 = 2131231176;
    public static final int ID_7F08026E = 2131231342;
    public static final int ID_7F0801DA = 2131231194;
    public static final int ID_7F08026F = 2131231343;
    public static final int ID_7F0801ED = 2131231213;
    public static final int ID_7F080270 = 2131231344;
    public static final int ID_7F0801EE = 2131231214;
    public static final int ID_7F080271 = 2131231345;
    public static final int ID_7F0801F0 = 2131231216;
    public static final int ID_7F080272 = 2131231346;
    public static final int ID_7F0801F4 = 2131231220;
    public static final int ID_7F080273 = 2131231347;
    public static final int ID_7F0801F5 = 2131231221;
    public static final int ID_7F080274 = 2131231348;
    public static final int ID_7F0801FB = 2131231227;
    public static final int ID_7F080275 = 2131231349;
    public static final int ID_7F0801FC = 2131231228;
    public static final int ID_7F080276 = 2131231350;
    public static final int ID_7F0801FD = 2131231229;
    public static final int ID_7F080277 = 2131231351;
    public static final int ID_7F0801FE = 2131231230;
    public static final int ID_7F080278 = 2131231352;
    public static final int ID_7F0801FF = 2131231231;
    public static final int ID_7F08027A = 2131231354;
    public static final int ID_7F080200 = 2131231232;
    public static final int ID_7F08027B = 2131231355;
    public static final int ID_7F080201 = 2131231233;
    public static final int ID_7F08027C = 2131231356;
    public static final int ID_7F080202 = 2131231234;
    public static final int ID_7F08027D = 2131231357;
    public static final int ID_7F080205 = 2131231237;
    public static final int ID_7F08027E = 2131231358;
    public static final int ID_7F080207 = 2131231239;
    public static final int ID_7F08027F = 2131231359;
    public static final int ID_7F08020A = 2131231242;
    public static final int ID_7F080281 = 2131231361;
    public static final int ID_7F08020C = 2131231244;
    public static final int ID_7F080286 = 2131231366;
    /**
     * Badge background shared by order statuses 1 and 6.
     */
    public static final int ORDER_STATUS_1_BACKGROUND = 2131231251;
    public static final int ID_7F080287 = 2131231367;
    public static final int ID_7F080216 = 2131231254;
    public static final int ID_7F08028A = 2131231370;
}
