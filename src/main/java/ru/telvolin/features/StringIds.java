/*
 * Gathers 297 fixed int ids under the names STRING_1 to STRING_297, with no methods and no mutable
 * state, for callers that read them by name. Each field is a public static final int set from a
 * literal, so it is a compile-time constant that can serve as a switch case label. javac copies
 * the value into each class that reads it, so a change here takes effect elsewhere only once those
 * classes are rebuilt. The names come in runs whose values ascend within each run and restart
 * lower at the next, so the index does not sort the values.
 */
package ru.telvolin.features;

/**
 * The holder of R.string id's value.
 */
public final class StringIds implements ru.telvolin.resnames.StringNames {
    
    /**
     * STRING_1 to STRING_6 form the first run of six: 2131820654, 2131820806, 2131820969,
     * 2131821228, 2131821371 and 2131821494. Each value exceeds the one before it, and every
     * six-name run through STRING_66 rises the same way.
     */
    public static final int STRING_1 = 2131820654;
    
    /**
     * Since the class implements an interface, a field there with this same name would be hidden
     * when read as StringIds.STRING_2. A read through the interface type would give the
     * interface's own value.
     */
    public static final int STRING_2 = 2131820806;
    
    public static final int STRING_3 = 2131820969;
    
    public static final int STRING_4 = 2131821228;
    
    public static final int STRING_5 = 2131821371;
    
    public static final int STRING_6 = 2131821494;
    
    /**
     * STRING_7, at 2131820655, is one above STRING_1 but below STRING_2. Moving from STRING_6 to
     * STRING_7 therefore drops the value by 839, so code must not assume that a higher index means
     * a higher id.
     */
    public static final int STRING_7 = 2131820655;
    
    public static final int STRING_8 = 2131820812;
    
    public static final int STRING_9 = 2131820974;
    
    public static final int STRING_10 = 2131821230;
    
    public static final int STRING_11 = 2131821372;
    
    public static final int STRING_12 = 2131821495;
    
    public static final int STRING_13 = 2131820656;
    
    public static final int STRING_14 = 2131820814;
    
    public static final int STRING_15 = 2131820975;
    
    public static final int STRING_16 = 2131821231;
    
    public static final int STRING_17 = 2131821383;
    
    public static final int STRING_18 = 2131821496;
    
    /**
     * The first entries of successive runs climb in small steps: 2131820654, 2131820655,
     * 2131820656 and then 2131820659 here at STRING_19. Neighbouring runs can therefore share
     * nearly equal leading values while their later entries differ by hundreds.
     */
    public static final int STRING_19 = 2131820659;
    
    public static final int STRING_20 = 2131820816;
    
    public static final int STRING_21 = 2131820976;
    
    public static final int STRING_22 = 2131821236;
    
    public static final int STRING_23 = 2131821384;
    
    public static final int STRING_24 = 2131821497;
    
    public static final int STRING_25 = 2131820667;
    
    public static final int STRING_26 = 2131820818;
    
    public static final int STRING_27 = 2131820977;
    
    public static final int STRING_28 = 2131821247;
    
    public static final int STRING_29 = 2131821385;
    
    public static final int STRING_30 = 2131821498;
    
    public static final int STRING_31 = 2131820668;
    
    public static final int STRING_32 = 2131820821;
    
    public static final int STRING_33 = 2131820978;
    
    public static final int STRING_34 = 2131821252;
    
    public static final int STRING_35 = 2131821386;
    
    public static final int STRING_36 = 2131821502;
    
    public static final int STRING_37 = 2131820670;
    
    public static final int STRING_38 = 2131820829;
    
    public static final int STRING_39 = 2131820989;
    
    public static final int STRING_40 = 2131821256;
    
    public static final int STRING_41 = 2131821388;
    
    public static final int STRING_42 = 2131821506;
    
    public static final int STRING_43 = 2131820671;
    
    public static final int STRING_44 = 2131820842;
    
    public static final int STRING_45 = 2131820995;
    
    public static final int STRING_46 = 2131821257;
    
    public static final int STRING_47 = 2131821389;
    
    public static final int STRING_48 = 2131821511;
    
    public static final int STRING_49 = 2131820672;
    
    public static final int STRING_50 = 2131820843;
    
    public static final int STRING_51 = 2131820996;
    
    public static final int STRING_52 = 2131821262;
    
    public static final int STRING_53 = 2131821390;
    
    public static final int STRING_54 = 2131821512;
    
    public static final int STRING_55 = 2131820683;
    
    public static final int STRING_56 = 2131820847;
    
    public static final int STRING_57 = 2131821013;
    
    public static final int STRING_58 = 2131821263;
    
    public static final int STRING_59 = 2131821391;
    
    public static final int STRING_60 = 2131821514;
    
    public static final int STRING_61 = 2131820690;
    
    public static final int STRING_62 = 2131820850;
    
    public static final int STRING_63 = 2131821015;
    
    public static final int STRING_64 = 2131821265;
    
    public static final int STRING_65 = 2131821392;
    
    /**
     * STRING_66 holds the largest value in the class, 2131821516, and it also ends the last
     * six-name run of the opening stretch. Integer.MAX_VALUE is 2147483647, so int arithmetic on
     * this value wraps negative once more than 15662131 is added.
     */
    public static final int STRING_66 = 2131821516;
    
    /**
     * From STRING_67 through STRING_141, the runs shrink to five values each, such as 2131820691,
     * 2131820858, 2131821016, 2131821266 and 2131821393 here. Any position computed by stepping
     * six names at a time lands on the wrong member of a run in this stretch.
     */
    public static final int STRING_67 = 2131820691;
    
    public static final int STRING_68 = 2131820858;
    
    public static final int STRING_69 = 2131821016;
    
    public static final int STRING_70 = 2131821266;
    
    public static final int STRING_71 = 2131821393;
    
    public static final int STRING_72 = 2131820692;
    
    public static final int STRING_73 = 2131820859;
    
    public static final int STRING_74 = 2131821026;
    
    public static final int STRING_75 = 2131821268;
    
    public static final int STRING_76 = 2131821394;
    
    public static final int STRING_77 = 2131820695;
    
    public static final int STRING_78 = 2131820860;
    
    public static final int STRING_79 = 2131821027;
    
    public static final int STRING_80 = 2131821270;
    
    public static final int STRING_81 = 2131821395;
    
    public static final int STRING_82 = 2131820697;
    
    public static final int STRING_83 = 2131820862;
    
    public static final int STRING_84 = 2131821028;
    
    public static final int STRING_85 = 2131821278;
    
    public static final int STRING_86 = 2131821396;
    
    public static final int STRING_87 = 2131820698;
    
    public static final int STRING_88 = 2131820863;
    
    public static final int STRING_89 = 2131821033;
    
    public static final int STRING_90 = 2131821279;
    
    public static final int STRING_91 = 2131821397;
    
    public static final int STRING_92 = 2131820699;
    
    public static final int STRING_93 = 2131820865;
    
    public static final int STRING_94 = 2131821035;
    
    public static final int STRING_95 = 2131821281;
    
    public static final int STRING_96 = 2131821398;
    
    public static final int STRING_97 = 2131820700;
    
    public static final int STRING_98 = 2131820866;
    
    public static final int STRING_99 = 2131821036;
    
    /**
     * STRING_100, at 2131821292, is the fourth entry of its five-name run. Fourth entries in this
     * stretch, from 2131821266 at STRING_70 to 2131821320 at STRING_140, all lie above every
     * fourth entry of the opening six-name runs, which top out at 2131821265.
     */
    public static final int STRING_100 = 2131821292;
    
    public static final int STRING_101 = 2131821399;
    
    public static final int STRING_102 = 2131820701;
    
    public static final int STRING_103 = 2131820871;
    
    public static final int STRING_104 = 2131821038;
    
    public static final int STRING_105 = 2131821294;
    
    public static final int STRING_106 = 2131821405;
    
    public static final int STRING_107 = 2131820703;
    
    public static final int STRING_108 = 2131820876;
    
    public static final int STRING_109 = 2131821042;
    
    public static final int STRING_110 = 2131821295;
    
    public static final int STRING_111 = 2131821407;
    
    public static final int STRING_112 = 2131820704;
    
    public static final int STRING_113 = 2131820882;
    
    public static final int STRING_114 = 2131821043;
    
    public static final int STRING_115 = 2131821300;
    
    public static final int STRING_116 = 2131821408;
    
    public static final int STRING_117 = 2131820705;
    
    public static final int STRING_118 = 2131820883;
    
    public static final int STRING_119 = 2131821071;
    
    public static final int STRING_120 = 2131821305;
    
    public static final int STRING_121 = 2131821414;
    
    public static final int STRING_122 = 2131820706;
    
    public static final int STRING_123 = 2131820884;
    
    public static final int STRING_124 = 2131821075;
    
    public static final int STRING_125 = 2131821306;
    
    public static final int STRING_126 = 2131821415;
    
    public static final int STRING_127 = 2131820707;
    
    public static final int STRING_128 = 2131820888;
    
    public static final int STRING_129 = 2131821077;
    
    public static final int STRING_130 = 2131821308;
    
    public static final int STRING_131 = 2131821421;
    
    public static final int STRING_132 = 2131820708;
    
    public static final int STRING_133 = 2131820890;
    
    public static final int STRING_134 = 2131821100;
    
    public static final int STRING_135 = 2131821319;
    
    public static final int STRING_136 = 2131821422;
    
    public static final int STRING_137 = 2131820709;
    
    public static final int STRING_138 = 2131820893;
    
    public static final int STRING_139 = 2131821101;
    
    public static final int STRING_140 = 2131821320;
    
    /**
     * STRING_141, at 2131821424, ends the last five-name run. The next name starts a new pattern,
     * so code relying on run length has to switch from five back to six at exactly this index.
     */
    public static final int STRING_141 = 2131821424;
    
    /**
     * STRING_142, at 2131820547, is the smallest value in the class and opens a return to runs of
     * six that lasts to STRING_297. Sorted by value, it comes before STRING_1, which is 107
     * higher.
     */
    public static final int STRING_142 = 2131820547;
    
    public static final int STRING_143 = 2131820710;
    
    public static final int STRING_144 = 2131820902;
    
    public static final int STRING_145 = 2131821102;
    
    public static final int STRING_146 = 2131821321;
    
    public static final int STRING_147 = 2131821425;
    
    public static final int STRING_148 = 2131820585;
    
    public static final int STRING_149 = 2131820716;
    
    public static final int STRING_150 = 2131820904;
    
    public static final int STRING_151 = 2131821104;
    
    public static final int STRING_152 = 2131821326;
    
    public static final int STRING_153 = 2131821426;
    
    /**
     * The first entries of this stretch's runs climb from 2131820547 at STRING_142 through
     * 2131820585 and 2131820586 here. They stay below the first entry of every run from STRING_1
     * to STRING_141, so sorting by value places much of this late stretch ahead of the early
     * names.
     */
    public static final int STRING_154 = 2131820586;
    
    public static final int STRING_155 = 2131820720;
    
    public static final int STRING_156 = 2131820905;
    
    public static final int STRING_157 = 2131821143;
    
    public static final int STRING_158 = 2131821329;
    
    public static final int STRING_159 = 2131821427;
    
    public static final int STRING_160 = 2131820589;
    
    public static final int STRING_161 = 2131820721;
    
    public static final int STRING_162 = 2131820906;
    
    public static final int STRING_163 = 2131821145;
    
    public static final int STRING_164 = 2131821330;
    
    public static final int STRING_165 = 2131821428;
    
    public static final int STRING_166 = 2131820591;
    
    public static final int STRING_167 = 2131820722;
    
    public static final int STRING_168 = 2131820908;
    
    public static final int STRING_169 = 2131821146;
    
    public static final int STRING_170 = 2131821331;
    
    public static final int STRING_171 = 2131821429;
    
    public static final int STRING_172 = 2131820595;
    
    public static final int STRING_173 = 2131820723;
    
    public static final int STRING_174 = 2131820909;
    
    public static final int STRING_175 = 2131821159;
    
    public static final int STRING_176 = 2131821334;
    
    public static final int STRING_177 = 2131821430;
    
    public static final int STRING_178 = 2131820597;
    
    public static final int STRING_179 = 2131820729;
    
    public static final int STRING_180 = 2131820910;
    
    public static final int STRING_181 = 2131821160;
    
    /**
     * Within each run from STRING_142 onward, the fourth entry lies above 2131821100 and the fifth
     * above 2131821300, as with 2131821160 and 2131821336 around here. Even so, a fourth entry
     * here is still below STRING_4's 2131821228 until the stretch ends.
     */
    public static final int STRING_182 = 2131821336;
    
    public static final int STRING_183 = 2131821432;
    
    public static final int STRING_184 = 2131820599;
    
    public static final int STRING_185 = 2131820730;
    
    public static final int STRING_186 = 2131820911;
    
    public static final int STRING_187 = 2131821163;
    
    public static final int STRING_188 = 2131821337;
    
    public static final int STRING_189 = 2131821433;
    
    public static final int STRING_190 = 2131820600;
    
    public static final int STRING_191 = 2131820732;
    
    public static final int STRING_192 = 2131820912;
    
    public static final int STRING_193 = 2131821166;
    
    public static final int STRING_194 = 2131821338;
    
    public static final int STRING_195 = 2131821437;
    
    public static final int STRING_196 = 2131820608;
    
    public static final int STRING_197 = 2131820733;
    
    public static final int STRING_198 = 2131820920;
    
    public static final int STRING_199 = 2131821167;
    
    public static final int STRING_200 = 2131821339;
    
    public static final int STRING_201 = 2131821439;
    
    public static final int STRING_202 = 2131820612;
    
    public static final int STRING_203 = 2131820736;
    
    public static final int STRING_204 = 2131820922;
    
    public static final int STRING_205 = 2131821170;
    
    public static final int STRING_206 = 2131821340;
    
    public static final int STRING_207 = 2131821440;
    
    public static final int STRING_208 = 2131820613;
    
    public static final int STRING_209 = 2131820737;
    
    public static final int STRING_210 = 2131820923;
    
    public static final int STRING_211 = 2131821175;
    
    public static final int STRING_212 = 2131821341;
    
    public static final int STRING_213 = 2131821442;
    
    public static final int STRING_214 = 2131820614;
    
    public static final int STRING_215 = 2131820738;
    
    public static final int STRING_216 = 2131820925;
    
    public static final int STRING_217 = 2131821177;
    
    public static final int STRING_218 = 2131821342;
    
    public static final int STRING_219 = 2131821443;
    
    public static final int STRING_220 = 2131820615;
    
    public static final int STRING_221 = 2131820740;
    
    public static final int STRING_222 = 2131820926;
    
    public static final int STRING_223 = 2131821183;
    
    public static final int STRING_224 = 2131821343;
    
    public static final int STRING_225 = 2131821445;
    
    /**
     * STRING_226 to STRING_231 rise as 2131820616, 2131820741, 2131820927, 2131821184, 2131821344
     * and 2131821446. Each successive run here starts only one or two above the previous run's
     * first entry, so nearby indices map to nearly adjacent values.
     */
    public static final int STRING_226 = 2131820616;
    
    public static final int STRING_227 = 2131820741;
    
    public static final int STRING_228 = 2131820927;
    
    public static final int STRING_229 = 2131821184;
    
    public static final int STRING_230 = 2131821344;
    
    public static final int STRING_231 = 2131821446;
    
    public static final int STRING_232 = 2131820617;
    
    public static final int STRING_233 = 2131820745;
    
    public static final int STRING_234 = 2131820929;
    
    public static final int STRING_235 = 2131821186;
    
    public static final int STRING_236 = 2131821346;
    
    public static final int STRING_237 = 2131821448;
    
    public static final int STRING_238 = 2131820620;
    
    public static final int STRING_239 = 2131820746;
    
    public static final int STRING_240 = 2131820934;
    
    public static final int STRING_241 = 2131821187;
    
    public static final int STRING_242 = 2131821348;
    
    public static final int STRING_243 = 2131821453;
    
    public static final int STRING_244 = 2131820624;
    
    public static final int STRING_245 = 2131820747;
    
    public static final int STRING_246 = 2131820947;
    
    public static final int STRING_247 = 2131821192;
    
    public static final int STRING_248 = 2131821352;
    
    public static final int STRING_249 = 2131821454;
    
    public static final int STRING_250 = 2131820625;
    
    public static final int STRING_251 = 2131820748;
    
    public static final int STRING_252 = 2131820949;
    
    public static final int STRING_253 = 2131821193;
    
    public static final int STRING_254 = 2131821359;
    
    public static final int STRING_255 = 2131821455;
    
    public static final int STRING_256 = 2131820626;
    
    public static final int STRING_257 = 2131820750;
    
    public static final int STRING_258 = 2131820951;
    
    public static final int STRING_259 = 2131821194;
    
    public static final int STRING_260 = 2131821360;
    
    /**
     * STRING_261, at 2131821458, lies between STRING_18's 2131821496 and earlier sixth entries.
     * Sixth entries in this stretch rise from 2131821425 to 2131821490 and mostly fall below the
     * opening sixth entries, which range from 2131821494 to 2131821516.
     */
    public static final int STRING_261 = 2131821458;
    
    public static final int STRING_262 = 2131820627;
    
    public static final int STRING_263 = 2131820780;
    
    public static final int STRING_264 = 2131820952;
    
    public static final int STRING_265 = 2131821197;
    
    public static final int STRING_266 = 2131821361;
    
    public static final int STRING_267 = 2131821464;
    
    public static final int STRING_268 = 2131820634;
    
    public static final int STRING_269 = 2131820782;
    
    public static final int STRING_270 = 2131820960;
    
    public static final int STRING_271 = 2131821198;
    
    public static final int STRING_272 = 2131821362;
    
    public static final int STRING_273 = 2131821466;
    
    public static final int STRING_274 = 2131820639;
    
    public static final int STRING_275 = 2131820793;
    
    public static final int STRING_276 = 2131820961;
    
    public static final int STRING_277 = 2131821206;
    
    public static final int STRING_278 = 2131821363;
    
    public static final int STRING_279 = 2131821473;
    
    public static final int STRING_280 = 2131820642;
    
    public static final int STRING_281 = 2131820799;
    
    public static final int STRING_282 = 2131820964;
    
    public static final int STRING_283 = 2131821211;
    
    public static final int STRING_284 = 2131821367;
    
    public static final int STRING_285 = 2131821476;
    
    public static final int STRING_286 = 2131820648;
    
    public static final int STRING_287 = 2131820803;
    
    public static final int STRING_288 = 2131820966;
    
    public static final int STRING_289 = 2131821215;
    
    public static final int STRING_290 = 2131821368;
    
    public static final int STRING_291 = 2131821487;
    
    /**
     * STRING_292, at 2131820653, sits one below STRING_1's 2131820654. It is the highest first
     * entry of the final stretch, all of which stay below every first entry from STRING_1 onward.
     */
    public static final int STRING_292 = 2131820653;
    
    public static final int STRING_293 = 2131820804;
    
    public static final int STRING_294 = 2131820967;
    
    public static final int STRING_295 = 2131821227;
    
    public static final int STRING_296 = 2131821370;
    
    /**
     * STRING_297, at 2131821490, ends the last run of six but is not the largest value, which
     * belongs to STRING_66. Appending a name with the next index therefore says nothing about
     * where its value has to fall.
     */
    public static final int STRING_297 = 2131821490;

}
