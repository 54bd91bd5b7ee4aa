/*
 * Holds two kinds of fixed data and no behaviour: int constants whose values all lie between 0 and
 * 61, and int arrays of large id numbers. The constants read as positions and the arrays as the
 * lists they point into, but nothing here pairs a given constant with a given array, so that
 * pairing lives wherever the values are read. Within every array the ids run in strictly ascending
 * order, and several ids recur across arrays at different positions. The index constants are
 * compile-time constants, so code that reads them keeps copies of the values from its own build
 * and must be recompiled to see a change.
 */
package app.resources;

// Styleable attribute indices and attribute id arrays.
public final class StyleableIds {
	/**
	 * Declarations run in string order of their names, so ATTR_INDEX_10 and ATTR_INDEX_100 come
	 * before ATTR_INDEX_2, and a name's suffix says nothing about its value. Values repeat freely
	 * (0 alone appears many times), so two equal constants need not mean the same slot in the same
	 * array.
	 */
	public static final int ATTR_INDEX_1 = 7;
	public static final int ATTR_INDEX_10 = 2;
	public static final int ATTR_INDEX_100 = 34;
	public static final int ATTR_INDEX_101 = 6;
	public static final int ATTR_INDEX_102 = 7;
	public static final int ATTR_INDEX_103 = 1;
	public static final int ATTR_INDEX_104 = 20;
	public static final int ATTR_INDEX_105 = 6;
	public static final int ATTR_INDEX_106 = 1;
	/**
	 * A value of 0 is the only position valid for the one-entry arrays STYLEABLE_7, STYLEABLE_10,
	 * STYLEABLE_19, STYLEABLE_22 and STYLEABLE_24.
	 */
	public static final int ATTR_INDEX_107 = 0;
	public static final int ATTR_INDEX_108 = 10;
	public static final int ATTR_INDEX_109 = 2;
	public static final int ATTR_INDEX_11 = 36;
	public static final int ATTR_INDEX_110 = 39;
	public static final int ATTR_INDEX_111 = 3;
	public static final int ATTR_INDEX_112 = 26;
	public static final int ATTR_INDEX_113 = 11;
	public static final int ATTR_INDEX_114 = 2;
	public static final int ATTR_INDEX_115 = 33;
	public static final int ATTR_INDEX_116 = 0;
	public static final int ATTR_INDEX_117 = 23;
	public static final int ATTR_INDEX_118 = 5;
	public static final int ATTR_INDEX_119 = 1;
	public static final int ATTR_INDEX_12 = 28;
	public static final int ATTR_INDEX_120 = 35;
	public static final int ATTR_INDEX_121 = 3;
	public static final int ATTR_INDEX_122 = 1;
	public static final int ATTR_INDEX_123 = 0;
	public static final int ATTR_INDEX_124 = 30;
	public static final int ATTR_INDEX_125 = 32;
	public static final int ATTR_INDEX_126 = 6;
	public static final int ATTR_INDEX_127 = 2;
	public static final int ATTR_INDEX_128 = 0;
	/**
	 * 61 is the largest value among these constants and equals the last position of STYLEABLE_25,
	 * the only array with 62 entries. Any value from 41 up is out of range for every other array,
	 * because the next longest, STYLEABLE_3, ends at position 40.
	 */
	public static final int ATTR_INDEX_129 = 61;
	public static final int ATTR_INDEX_13 = 9;
	public static final int ATTR_INDEX_130 = 12;
	public static final int ATTR_INDEX_131 = 50;
	public static final int ATTR_INDEX_132 = 13;
	public static final int ATTR_INDEX_133 = 1;
	public static final int ATTR_INDEX_134 = 3;
	public static final int ATTR_INDEX_135 = 7;
	public static final int ATTR_INDEX_136 = 0;
	public static final int ATTR_INDEX_137 = 10;
	public static final int ATTR_INDEX_138 = 11;
	public static final int ATTR_INDEX_139 = 5;
	public static final int ATTR_INDEX_14 = 0;
	public static final int ATTR_INDEX_140 = 15;
	public static final int ATTR_INDEX_141 = 1;
	public static final int ATTR_INDEX_142 = 0;
	public static final int ATTR_INDEX_143 = 9;
	public static final int ATTR_INDEX_144 = 8;
	public static final int ATTR_INDEX_145 = 3;
	public static final int ATTR_INDEX_146 = 33;
	public static final int ATTR_INDEX_147 = 7;
	public static final int ATTR_INDEX_148 = 0;
	public static final int ATTR_INDEX_149 = 3;
	public static final int ATTR_INDEX_15 = 5;
	public static final int ATTR_INDEX_150 = 10;
	public static final int ATTR_INDEX_151 = 13;
	public static final int ATTR_INDEX_152 = 2;
	public static final int ATTR_INDEX_153 = 22;
	public static final int ATTR_INDEX_154 = 26;
	public static final int ATTR_INDEX_155 = 1;
	public static final int ATTR_INDEX_156 = 17;
	public static final int ATTR_INDEX_157 = 2;
	public static final int ATTR_INDEX_158 = 41;
	public static final int ATTR_INDEX_159 = 19;
	public static final int ATTR_INDEX_16 = 13;
	public static final int ATTR_INDEX_160 = 0;
	public static final int ATTR_INDEX_161 = 12;
	public static final int ATTR_INDEX_162 = 9;
	public static final int ATTR_INDEX_163 = 0;
	public static final int ATTR_INDEX_164 = 23;
	public static final int ATTR_INDEX_165 = 28;
	public static final int ATTR_INDEX_166 = 45;
	public static final int ATTR_INDEX_167 = 25;
	public static final int ATTR_INDEX_168 = 0;
	public static final int ATTR_INDEX_169 = 1;
	public static final int ATTR_INDEX_17 = 5;
	public static final int ATTR_INDEX_170 = 4;
	public static final int ATTR_INDEX_171 = 5;
	public static final int ATTR_INDEX_172 = 1;
	public static final int ATTR_INDEX_173 = 7;
	public static final int ATTR_INDEX_174 = 15;
	public static final int ATTR_INDEX_175 = 36;
	public static final int ATTR_INDEX_176 = 60;
	public static final int ATTR_INDEX_177 = 6;
	public static final int ATTR_INDEX_178 = 9;
	public static final int ATTR_INDEX_179 = 6;
	public static final int ATTR_INDEX_18 = 51;
	public static final int ATTR_INDEX_180 = 5;
	public static final int ATTR_INDEX_181 = 3;
	public static final int ATTR_INDEX_182 = 0;
	public static final int ATTR_INDEX_183 = 2;
	public static final int ATTR_INDEX_184 = 4;
	public static final int ATTR_INDEX_185 = 16;
	public static final int ATTR_INDEX_186 = 0;
	public static final int ATTR_INDEX_187 = 44;
	public static final int ATTR_INDEX_188 = 0;
	public static final int ATTR_INDEX_189 = 11;
	public static final int ATTR_INDEX_19 = 9;
	public static final int ATTR_INDEX_190 = 24;
	public static final int ATTR_INDEX_191 = 5;
	public static final int ATTR_INDEX_192 = 40;
	public static final int ATTR_INDEX_193 = 8;
	public static final int ATTR_INDEX_194 = 0;
	public static final int ATTR_INDEX_195 = 2;
	public static final int ATTR_INDEX_196 = 16;
	public static final int ATTR_INDEX_197 = 29;
	public static final int ATTR_INDEX_198 = 5;
	public static final int ATTR_INDEX_199 = 2;
	public static final int ATTR_INDEX_2 = 29;
	public static final int ATTR_INDEX_20 = 14;
	public static final int ATTR_INDEX_200 = 8;
	public static final int ATTR_INDEX_201 = 0;
	public static final int ATTR_INDEX_202 = 8;
	public static final int ATTR_INDEX_203 = 1;
	public static final int ATTR_INDEX_204 = 43;
	public static final int ATTR_INDEX_205 = 16;
	public static final int ATTR_INDEX_206 = 1;
	public static final int ATTR_INDEX_207 = 4;
	public static final int ATTR_INDEX_208 = 10;
	public static final int ATTR_INDEX_209 = 19;
	public static final int ATTR_INDEX_21 = 20;
	public static final int ATTR_INDEX_210 = 14;
	public static final int ATTR_INDEX_211 = 4;
	public static final int ATTR_INDEX_212 = 2;
	public static final int ATTR_INDEX_213 = 0;
	public static final int ATTR_INDEX_214 = 19;
	public static final int ATTR_INDEX_215 = 21;
	/**
	 * 40 is the last position of STYLEABLE_3, which holds 41 ids, so this value fits only
	 * STYLEABLE_3 and STYLEABLE_25.
	 */
	public static final int ATTR_INDEX_216 = 40;
	public static final int ATTR_INDEX_217 = 12;
	public static final int ATTR_INDEX_218 = 8;
	public static final int ATTR_INDEX_219 = 9;
	public static final int ATTR_INDEX_22 = 11;
	public static final int ATTR_INDEX_220 = 34;
	public static final int ATTR_INDEX_221 = 46;
	public static final int ATTR_INDEX_222 = 3;
	public static final int ATTR_INDEX_223 = 14;
	public static final int ATTR_INDEX_224 = 7;
	public static final int ATTR_INDEX_225 = 6;
	public static final int ATTR_INDEX_226 = 35;
	public static final int ATTR_INDEX_227 = 0;
	public static final int ATTR_INDEX_228 = 49;
	public static final int ATTR_INDEX_229 = 39;
	public static final int ATTR_INDEX_23 = 1;
	public static final int ATTR_INDEX_230 = 0;
	public static final int ATTR_INDEX_24 = 58;
	public static final int ATTR_INDEX_25 = 0;
	public static final int ATTR_INDEX_26 = 15;
	public static final int ATTR_INDEX_27 = 27;
	public static final int ATTR_INDEX_28 = 27;
	public static final int ATTR_INDEX_29 = 5;
	public static final int ATTR_INDEX_3 = 1;
	public static final int ATTR_INDEX_30 = 0;
	public static final int ATTR_INDEX_31 = 47;
	public static final int ATTR_INDEX_32 = 15;
	public static final int ATTR_INDEX_33 = 56;
	public static final int ATTR_INDEX_34 = 2;
	public static final int ATTR_INDEX_35 = 18;
	public static final int ATTR_INDEX_36 = 12;
	public static final int ATTR_INDEX_37 = 32;
	public static final int ATTR_INDEX_38 = 5;
	public static final int ATTR_INDEX_39 = 18;
	public static final int ATTR_INDEX_4 = 4;
	public static final int ATTR_INDEX_40 = 17;
	public static final int ATTR_INDEX_41 = 1;
	public static final int ATTR_INDEX_42 = 1;
	public static final int ATTR_INDEX_43 = 2;
	public static final int ATTR_INDEX_44 = 7;
	public static final int ATTR_INDEX_45 = 1;
	public static final int ATTR_INDEX_46 = 16;
	public static final int ATTR_INDEX_47 = 8;
	public static final int ATTR_INDEX_48 = 5;
	public static final int ATTR_INDEX_49 = 30;
	/**
	 * 48 fits only STYLEABLE_25, where position 48 holds 2130969220.
	 */
	public static final int ATTR_INDEX_5 = 48;
	public static final int ATTR_INDEX_50 = 20;
	public static final int ATTR_INDEX_51 = 42;
	public static final int ATTR_INDEX_52 = 14;
	public static final int ATTR_INDEX_53 = 1;
	public static final int ATTR_INDEX_54 = 7;
	public static final int ATTR_INDEX_55 = 2;
	public static final int ATTR_INDEX_56 = 1;
	public static final int ATTR_INDEX_57 = 9;
	public static final int ATTR_INDEX_58 = 31;
	public static final int ATTR_INDEX_59 = 7;
	public static final int ATTR_INDEX_6 = 3;
	public static final int ATTR_INDEX_60 = 25;
	public static final int ATTR_INDEX_61 = 4;
	public static final int ATTR_INDEX_62 = 7;
	public static final int ATTR_INDEX_63 = 1;
	public static final int ATTR_INDEX_64 = 6;
	public static final int ATTR_INDEX_65 = 37;
	public static final int ATTR_INDEX_66 = 3;
	public static final int ATTR_INDEX_67 = 6;
	public static final int ATTR_INDEX_68 = 1;
	public static final int ATTR_INDEX_69 = 57;
	public static final int ATTR_INDEX_7 = 9;
	public static final int ATTR_INDEX_70 = 0;
	public static final int ATTR_INDEX_71 = 3;
	public static final int ATTR_INDEX_72 = 4;
	public static final int ATTR_INDEX_73 = 11;
	public static final int ATTR_INDEX_74 = 6;
	public static final int ATTR_INDEX_75 = 10;
	public static final int ATTR_INDEX_76 = 4;
	public static final int ATTR_INDEX_77 = 12;
	public static final int ATTR_INDEX_78 = 8;
	public static final int ATTR_INDEX_79 = 59;
	public static final int ATTR_INDEX_8 = 1;
	public static final int ATTR_INDEX_80 = 8;
	public static final int ATTR_INDEX_81 = 0;
	public static final int ATTR_INDEX_82 = 55;
	public static final int ATTR_INDEX_83 = 6;
	public static final int ATTR_INDEX_84 = 38;
	public static final int ATTR_INDEX_85 = 31;
	public static final int ATTR_INDEX_86 = 10;
	public static final int ATTR_INDEX_87 = 4;
	public static final int ATTR_INDEX_88 = 8;
	public static final int ATTR_INDEX_89 = 3;
	public static final int ATTR_INDEX_9 = 24;
	public static final int ATTR_INDEX_90 = 2;
	public static final int ATTR_INDEX_91 = 21;
	public static final int ATTR_INDEX_92 = 54;
	public static final int ATTR_INDEX_93 = 38;
	public static final int ATTR_INDEX_94 = 0;
	public static final int ATTR_INDEX_95 = 22;
	public static final int ATTR_INDEX_96 = 4;
	public static final int ATTR_INDEX_97 = 6;
	public static final int ATTR_INDEX_98 = 4;
	public static final int ATTR_INDEX_99 = 0;
	/**
	 * Each array is static final, which fixes only the reference: its elements can still be
	 * overwritten by any code, and every reader would then see the change. Because every array
	 * keeps its ids in strictly ascending order, inserting or removing an id shifts every later id
	 * by one place, and any position stored for that array would then point at a different id.
	 */
	public static final int[] STYLEABLE_1 = { 2130969082, 2130969083 };
	public static final int[] STYLEABLE_10 = { 16843296 };
	/**
	 * The same id sits at different positions in different arrays: 2130969267 is at position 17
	 * here, 11 in STYLEABLE_2 and 0 in STYLEABLE_16. A position is therefore only meaningful
	 * against the one array it was taken for.
	 */
	public static final int[] STYLEABLE_11 = { 16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968644, 2130968645, 2130968802, 2130968868, 2130968969, 2130968971, 2130968972, 2130968973, 2130968975, 2130968976, 2130969248, 2130969267, 2130969270, 2130969309, 2130969310 };
	public static final int[] STYLEABLE_12 = { 16843277, 2130968826, 2130968827, 2130968828, 2130968829, 2130969237, 2130969466, 2130969467, 2130969468 };
	public static final int[] STYLEABLE_13 = { 16843191, 16843192, 16843193, 16843194, 2130968989, 2130968998, 2130968999, 2130969006, 2130969007, 2130969011 };
	/**
	 * STYLEABLE_14 and STYLEABLE_15 hold the same two ids in the same order but are two distinct
	 * array objects, so == between them is false and writing an element of one leaves the other
	 * unchanged.
	 */
	public static final int[] STYLEABLE_14 = { 2130968694, 2130969441 };
	public static final int[] STYLEABLE_15 = { 2130968694, 2130969441 };
	/**
	 * These two ids also appear side by side, in this order, in STYLEABLE_11, STYLEABLE_2,
	 * STYLEABLE_25, STYLEABLE_3 and STYLEABLE_6.
	 */
	public static final int[] STYLEABLE_16 = { 2130969267, 2130969270 };
	public static final int[] STYLEABLE_17 = { 16844159, 2130969087 };
	/**
	 * STYLEABLE_18 is STYLEABLE_17 with one smaller id placed in front, so each id the two share
	 * sits one position later here than in STYLEABLE_17.
	 */
	public static final int[] STYLEABLE_18 = { 16842804, 16844159, 2130969087 };
	public static final int[] STYLEABLE_19 = { 2130968660 };
	public static final int[] STYLEABLE_2 = { 16843840, 2130968644, 2130968655, 2130968656, 2130968657, 2130968658, 2130968659, 2130968661, 2130968662, 2130968663, 2130968948, 2130969267, 2130969270 };
	public static final int[] STYLEABLE_20 = { 2130968797, 2130968798, 2130968799, 2130968800, 2130968801, 2130968803, 2130968804, 2130968805, 2130968806, 2130968807 };
	public static final int[] STYLEABLE_21 = { 16843039, 2130968608, 2130968620, 2130968641, 2130968644, 2130968645, 2130968868, 2130969144 };
	public static final int[] STYLEABLE_22 = { 2130969441 };
	/**
	 * 16842906 is at position 4 here but at position 1 in STYLEABLE_25, another case where one id
	 * has a different position per array.
	 */
	public static final int[] STYLEABLE_23 = { 16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130968935, 2130968943, 2130969356, 2130969384 };
	public static final int[] STYLEABLE_24 = { 2130969382 };
	/**
	 * With 62 entries this is the longest array, positions 0 to 61, and the only one every index
	 * constant value fits. Position 0 holds 16842766, position 58 holds 2130969299 and position 61
	 * holds 2130969319.
	 */
	public static final int[] STYLEABLE_25 = { 16842766, 16842906, 16843088, 2130968670, 2130968671, 2130968672, 2130968673, 2130968674, 2130968675, 2130968676, 2130968677, 2130968678, 2130968679, 2130968680, 2130968808, 2130968809, 2130968810, 2130968811, 2130968812, 2130968813, 2130968871, 2130968872, 2130968873, 2130968874, 2130968875, 2130968876, 2130968880, 2130968881, 2130968882, 2130968883, 2130968884, 2130968885, 2130968886, 2130968954, 2130968955, 2130968956, 2130968957, 2130968961, 2130968962, 2130968963, 2130968964, 2130969205, 2130969206, 2130969207, 2130969208, 2130969209, 2130969218, 2130969219, 2130969220, 2130969226, 2130969227, 2130969228, 2130969267, 2130969270, 2130969295, 2130969296, 2130969297, 2130969298, 2130969299, 2130969317, 2130969318, 2130969319 };
	public static final int[] STYLEABLE_26 = { 16842804, 2130968877, 2130968878 };
	/**
	 * 41 entries, positions 0 to 40. The ids are not consecutive (2130968712 is followed by
	 * 2130968714), so a position cannot be worked out from an id by subtraction and has to be
	 * found by searching the array.
	 */
	public static final int[] STYLEABLE_3 = { 16842804, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968709, 2130968710, 2130968711, 2130968712, 2130968714, 2130968715, 2130968716, 2130968718, 2130968719, 2130968720, 2130968721, 2130968722, 2130968723, 2130968724, 2130968729, 2130968730, 2130968731, 2130968733, 2130968738, 2130968739, 2130968740, 2130968741, 2130968742, 2130968743, 2130968744, 2130968879, 2130968958, 2130968970, 2130968974, 2130969248, 2130969267, 2130969270, 2130969274, 2130969381, 2130969385 };
	public static final int[] STYLEABLE_4 = { 2130968708, 2130968725, 2130968726, 2130968727, 2130969263, 2130969280, 2130969281 };
	public static final int[] STYLEABLE_5 = { 2130968653, 2130968654 };
	/**
	 * Its 17 entries allow positions 0 to 16, and it starts with the same id, 16842766, as
	 * STYLEABLE_25.
	 */
	public static final int[] STYLEABLE_6 = { 16842766, 2130968644, 2130968645, 2130968664, 2130968868, 2130968879, 2130968904, 2130968905, 2130968958, 2130968968, 2130969148, 2130969230, 2130969248, 2130969267, 2130969270, 2130969274, 2130969440 };
	public static final int[] STYLEABLE_7 = { 2130968653 };
	public static final int[] STYLEABLE_8 = { 2130969005, 2130969088 };
	/**
	 * Declared last because its name sorts after STYLEABLE_8 as a string, not because of its
	 * number.
	 */
	public static final int[] STYLEABLE_9 = { 16843017, 16843264, 2130968945 };
}
