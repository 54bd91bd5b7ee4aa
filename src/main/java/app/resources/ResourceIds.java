/*
 * Holds two kinds of constants that are used together when reading styled attributes: ordered
 * arrays of attribute ids, and integer positions that each pick one entry out of such an array.
 * The class has no methods, so all coupling between members lies in the values themselves. A
 * position is meaningful only against the array it is paired with. Every array keeps its ids in
 * strictly ascending numeric order, so inserting or removing an id shifts every later position.
 * Several position constants share a value, and the same id can sit at different positions in
 * different arrays.
 */
package app.resources;

/**
 * Attribute indices and the attribute id sets they index into when reading styled attributes.
 */
public final class ResourceIds {
    /**
     * Each index constant is a zero-based position, so a value v needs a paired array of at least
     * v+1 entries. Values run from 0x00 to 0x7C (124), and many repeat; 0x00 and 0x03, for
     * example, each occur many times. Two constants with equal values are therefore not tied to
     * the same array or the same id.
     */
    public static final int STYLEABLE_INDEX_001 = 0x08;
    public static final int STYLEABLE_INDEX_002 = 0x03;
    public static final int STYLEABLE_INDEX_003 = 0x0B;
    public static final int STYLEABLE_INDEX_004 = 0x02;
    public static final int STYLEABLE_INDEX_005 = 0x00;
    public static final int STYLEABLE_INDEX_006 = 0x0A;
    public static final int STYLEABLE_INDEX_007 = 0x05;
    public static final int STYLEABLE_INDEX_008 = 0x03;
    public static final int STYLEABLE_INDEX_009 = 0x09;
    public static final int STYLEABLE_INDEX_010 = 0x05;
    public static final int STYLEABLE_INDEX_011 = 0x02;
    /**
     * 0x10 is 16, so the paired array needs at least 17 entries. Only ATTRS_01, 09, 10, 17, 21 and
     * 25 below are that long, and in ATTRS_21, which has exactly 17 entries, it would select the
     * last one.
     */
    public static final int STYLEABLE_INDEX_012 = 0x10;
    public static final int STYLEABLE_INDEX_013 = 0x04;
    public static final int STYLEABLE_INDEX_014 = 0x06;
    public static final int STYLEABLE_INDEX_015 = 0x01;
    public static final int STYLEABLE_INDEX_016 = 0x0C;
    public static final int STYLEABLE_INDEX_017 = 0x01;
    public static final int STYLEABLE_INDEX_018 = 0x08;
    public static final int STYLEABLE_INDEX_019 = 0x01;
    public static final int STYLEABLE_INDEX_020 = 0x02;
    public static final int STYLEABLE_INDEX_021 = 0x03;
    public static final int STYLEABLE_INDEX_022 = 0x07;
    public static final int STYLEABLE_INDEX_023 = 0x0B;
    public static final int STYLEABLE_INDEX_024 = 0x02;
    public static final int STYLEABLE_INDEX_025 = 0x0F;
    public static final int STYLEABLE_INDEX_026 = 0x01;
    public static final int STYLEABLE_INDEX_027 = 0x0D;
    public static final int STYLEABLE_INDEX_028 = 0x01;
    public static final int STYLEABLE_INDEX_029 = 0x00;
    public static final int STYLEABLE_INDEX_030 = 0x03;
    public static final int STYLEABLE_INDEX_031 = 0x06;
    /**
     * 0x14 is 20, which needs 21 or more entries: ATTRS_01, 09, 10, 17 or 25. In ATTRS_09, which
     * has exactly 21, it is the final position.
     */
    public static final int STYLEABLE_INDEX_032 = 0x14;
    public static final int STYLEABLE_INDEX_033 = 0x00;
    public static final int STYLEABLE_INDEX_034 = 0x05;
    public static final int STYLEABLE_INDEX_035 = 0x05;
    public static final int STYLEABLE_INDEX_036 = 0x08;
    public static final int STYLEABLE_INDEX_037 = 0x02;
    public static final int STYLEABLE_INDEX_038 = 0x01;
    public static final int STYLEABLE_INDEX_039 = 0x0E;
    public static final int STYLEABLE_INDEX_040 = 0x07;
    public static final int STYLEABLE_INDEX_041 = 0x03;
    public static final int STYLEABLE_INDEX_042 = 0x07;
    public static final int STYLEABLE_INDEX_043 = 0x02;
    public static final int STYLEABLE_INDEX_044 = 0x00;
    public static final int STYLEABLE_INDEX_045 = 0x03;
    public static final int STYLEABLE_INDEX_046 = 0x0B;
    public static final int STYLEABLE_INDEX_047 = 0x00;
    public static final int STYLEABLE_INDEX_048 = 0x01;
    public static final int STYLEABLE_INDEX_049 = 0x09;
    public static final int STYLEABLE_INDEX_050 = 0x01;
    public static final int STYLEABLE_INDEX_051 = 0x03;
    public static final int STYLEABLE_INDEX_052 = 0x00;
    public static final int STYLEABLE_INDEX_053 = 0x04;
    public static final int STYLEABLE_INDEX_054 = 0x08;
    public static final int STYLEABLE_INDEX_055 = 0x02;
    public static final int STYLEABLE_INDEX_056 = 0x05;
    public static final int STYLEABLE_INDEX_057 = 0x04;
    public static final int STYLEABLE_INDEX_058 = 0x0C;
    /**
     * 0x54 is 84, past the end of every array here except ATTRS_10. That array has 125 entries, so
     * 84 selects its 85th id.
     */
    public static final int STYLEABLE_INDEX_059 = 0x54;
    public static final int STYLEABLE_INDEX_060 = 0x19;
    public static final int STYLEABLE_INDEX_061 = 0x04;
    public static final int STYLEABLE_INDEX_062 = 0x00;
    /**
     * 0x7B is 123, the second-to-last position of ATTRS_10 and out of range for every other array
     * in this class.
     */
    public static final int STYLEABLE_INDEX_063 = 0x7B;
    public static final int STYLEABLE_INDEX_064 = 0x02;
    public static final int STYLEABLE_INDEX_065 = 0x07;
    public static final int STYLEABLE_INDEX_066 = 0x0F;
    public static final int STYLEABLE_INDEX_067 = 0x07;
    public static final int STYLEABLE_INDEX_068 = 0x16;
    public static final int STYLEABLE_INDEX_069 = 0x10;
    public static final int STYLEABLE_INDEX_070 = 0x00;
    public static final int STYLEABLE_INDEX_071 = 0x09;
    public static final int STYLEABLE_INDEX_072 = 0x02;
    public static final int STYLEABLE_INDEX_073 = 0x11;
    public static final int STYLEABLE_INDEX_074 = 0x03;
    public static final int STYLEABLE_INDEX_075 = 0x0A;
    public static final int STYLEABLE_INDEX_076 = 0x06;
    public static final int STYLEABLE_INDEX_077 = 0x13;
    public static final int STYLEABLE_INDEX_078 = 0x75;
    public static final int STYLEABLE_INDEX_079 = 0x03;
    public static final int STYLEABLE_INDEX_080 = 0x05;
    public static final int STYLEABLE_INDEX_081 = 0x0A;
    public static final int STYLEABLE_INDEX_082 = 0x03;
    public static final int STYLEABLE_INDEX_083 = 0x09;
    public static final int STYLEABLE_INDEX_084 = 0x0C;
    public static final int STYLEABLE_INDEX_085 = 0x02;
    public static final int STYLEABLE_INDEX_086 = 0x1A;
    public static final int STYLEABLE_INDEX_087 = 0x0C;
    public static final int STYLEABLE_INDEX_088 = 0x01;
    public static final int STYLEABLE_INDEX_089 = 0x05;
    public static final int STYLEABLE_INDEX_090 = 0x0E;
    public static final int STYLEABLE_INDEX_091 = 0x07;
    public static final int STYLEABLE_INDEX_092 = 0x16;
    public static final int STYLEABLE_INDEX_093 = 0x09;
    public static final int STYLEABLE_INDEX_094 = 0x00;
    public static final int STYLEABLE_INDEX_095 = 0x00;
    public static final int STYLEABLE_INDEX_096 = 0x08;
    public static final int STYLEABLE_INDEX_097 = 0x1C;
    public static final int STYLEABLE_INDEX_098 = 0x0D;
    public static final int STYLEABLE_INDEX_099 = 0x03;
    public static final int STYLEABLE_INDEX_100 = 0x01;
    public static final int STYLEABLE_INDEX_101 = 0x03;
    public static final int STYLEABLE_INDEX_102 = 0x00;
    public static final int STYLEABLE_INDEX_103 = 0x05;
    public static final int STYLEABLE_INDEX_104 = 0x15;
    public static final int STYLEABLE_INDEX_105 = 0x02;
    public static final int STYLEABLE_INDEX_106 = 0x01;
    public static final int STYLEABLE_INDEX_107 = 0x0A;
    public static final int STYLEABLE_INDEX_108 = 0x04;
    public static final int STYLEABLE_INDEX_109 = 0x7A;
    public static final int STYLEABLE_INDEX_110 = 0x04;
    public static final int STYLEABLE_INDEX_111 = 0x04;
    public static final int STYLEABLE_INDEX_112 = 0x1B;
    public static final int STYLEABLE_INDEX_113 = 0x12;
    public static final int STYLEABLE_INDEX_114 = 0x1A;
    public static final int STYLEABLE_INDEX_115 = 0x01;
    public static final int STYLEABLE_INDEX_116 = 0x03;
    public static final int STYLEABLE_INDEX_117 = 0x01;
    public static final int STYLEABLE_INDEX_118 = 0x00;
    public static final int STYLEABLE_INDEX_119 = 0x00;
    public static final int STYLEABLE_INDEX_120 = 0x01;
    public static final int STYLEABLE_INDEX_121 = 0x0F;
    public static final int STYLEABLE_INDEX_122 = 0x72;
    public static final int STYLEABLE_INDEX_123 = 0x06;
    /**
     * 0x7C is 124, the largest index here and exactly the last position of ATTRS_10 (positions 0
     * to 124). An index one higher would run past the end of every array shown.
     */
    public static final int STYLEABLE_INDEX_124 = 0x7C;
    public static final int STYLEABLE_INDEX_125 = 0x02;
    public static final int STYLEABLE_INDEX_126 = 0x09;
    public static final int STYLEABLE_INDEX_127 = 0x76;
    public static final int STYLEABLE_INDEX_128 = 0x08;
    public static final int STYLEABLE_INDEX_129 = 0x03;
    public static final int STYLEABLE_INDEX_130 = 0x0D;
    public static final int STYLEABLE_INDEX_131 = 0x12;
    public static final int STYLEABLE_INDEX_132 = 0x0D;
    public static final int STYLEABLE_INDEX_133 = 0x00;
    public static final int STYLEABLE_INDEX_134 = 0x02;
    public static final int STYLEABLE_INDEX_135 = 0x0F;
    public static final int STYLEABLE_INDEX_136 = 0x03;
    public static final int STYLEABLE_INDEX_137 = 0x06;
    public static final int STYLEABLE_INDEX_138 = 0x04;
    public static final int STYLEABLE_INDEX_139 = 0x00;
    public static final int STYLEABLE_INDEX_140 = 0x12;
    public static final int STYLEABLE_INDEX_141 = 0x0A;
    public static final int STYLEABLE_INDEX_142 = 0x0E;
    public static final int STYLEABLE_INDEX_143 = 0x05;
    public static final int STYLEABLE_INDEX_144 = 0x04;
    public static final int STYLEABLE_INDEX_145 = 0x0E;
    public static final int STYLEABLE_INDEX_146 = 0x14;
    /**
     * 0x1D is 29, one past the end of ATTRS_01, whose 29 entries end at position 28. It fits only
     * ATTRS_10 or ATTRS_25, and in ATTRS_25 it is the last entry.
     */
    public static final int STYLEABLE_INDEX_147 = 0x1D;
    public static final int STYLEABLE_INDEX_148 = 0x02;
    public static final int STYLEABLE_INDEX_149 = 0x00;
    public static final int STYLEABLE_INDEX_150 = 0x77;
    public static final int STYLEABLE_INDEX_151 = 0x74;
    public static final int STYLEABLE_INDEX_152 = 0x00;
    public static final int STYLEABLE_INDEX_153 = 0x0B;
    public static final int STYLEABLE_INDEX_154 = 0x0D;
    public static final int STYLEABLE_INDEX_155 = 0x10;
    public static final int STYLEABLE_INDEX_156 = 0x0D;
    public static final int STYLEABLE_INDEX_157 = 0x01;
    public static final int STYLEABLE_INDEX_158 = 0x11;
    public static final int STYLEABLE_INDEX_159 = 0x00;
    public static final int STYLEABLE_INDEX_160 = 0x01;
    public static final int STYLEABLE_INDEX_161 = 0x16;
    public static final int STYLEABLE_INDEX_162 = 0x0B;
    public static final int STYLEABLE_INDEX_163 = 0x78;
    public static final int STYLEABLE_INDEX_164 = 0x18;
    public static final int STYLEABLE_INDEX_165 = 0x07;
    public static final int STYLEABLE_INDEX_166 = 0x00;
    public static final int STYLEABLE_INDEX_167 = 0x0D;
    public static final int STYLEABLE_INDEX_168 = 0x06;
    public static final int STYLEABLE_INDEX_169 = 0x0A;
    public static final int STYLEABLE_INDEX_170 = 0x08;
    public static final int STYLEABLE_INDEX_171 = 0x05;
    public static final int STYLEABLE_INDEX_172 = 0x07;
    public static final int STYLEABLE_INDEX_173 = 0x04;
    public static final int STYLEABLE_INDEX_174 = 0x02;
    public static final int STYLEABLE_INDEX_175 = 0x04;
    public static final int STYLEABLE_INDEX_176 = 0x03;
    public static final int STYLEABLE_INDEX_177 = 0x04;
    public static final int STYLEABLE_INDEX_178 = 0x01;
    public static final int STYLEABLE_INDEX_179 = 0x19;
    public static final int STYLEABLE_INDEX_180 = 0x0C;
    public static final int STYLEABLE_INDEX_181 = 0x05;
    public static final int STYLEABLE_INDEX_182 = 0x01;
    public static final int STYLEABLE_INDEX_183 = 0x0C;
    public static final int STYLEABLE_INDEX_184 = 0x02;
    public static final int STYLEABLE_INDEX_185 = 0x79;
    public static final int STYLEABLE_INDEX_186 = 0x11;
    public static final int STYLEABLE_INDEX_187 = 0x04;
    public static final int STYLEABLE_INDEX_188 = 0x00;
    public static final int STYLEABLE_INDEX_189 = 0x0F;
    public static final int STYLEABLE_INDEX_190 = 0x73;
    public static final int STYLEABLE_INDEX_191 = 0x02;
    public static final int STYLEABLE_INDEX_192 = 0x00;
    public static final int STYLEABLE_INDEX_193 = 0x01;
    public static final int STYLEABLE_INDEX_194 = 0x00;
    public static final int STYLEABLE_INDEX_195 = 0x13;
    public static final int STYLEABLE_INDEX_196 = 0x01;
    public static final int STYLEABLE_INDEX_197 = 0x0E;
    public static final int STYLEABLE_INDEX_198 = 0x07;
    public static final int STYLEABLE_INDEX_199 = 0x02;
    public static final int STYLEABLE_INDEX_200 = 0x0B;
    public static final int STYLEABLE_INDEX_201 = 0x0C;
    public static final int STYLEABLE_INDEX_202 = 0x02;
    public static final int STYLEABLE_INDEX_203 = 0x15;
    public static final int STYLEABLE_INDEX_204 = 0x06;
    /**
     * 0x1C is 28, the last position of ATTRS_01 and also valid in ATTRS_10 and ATTRS_25.
     */
    public static final int STYLEABLE_INDEX_205 = 0x1C;
    public static final int STYLEABLE_INDEX_206 = 0x0A;
    public static final int STYLEABLE_INDEX_207 = 0x11;
    public static final int STYLEABLE_INDEX_208 = 0x14;
    public static final int STYLEABLE_INDEX_209 = 0x03;
    public static final int STYLEABLE_INDEX_210 = 0x00;
    public static final int STYLEABLE_INDEX_211 = 0x06;
    public static final int STYLEABLE_INDEX_212 = 0x05;
    public static final int STYLEABLE_INDEX_213 = 0x17;
    public static final int STYLEABLE_INDEX_214 = 0x00;
    public static final int STYLEABLE_INDEX_215 = 0x00;
    public static final int STYLEABLE_INDEX_216 = 0x1B;
    public static final int STYLEABLE_INDEX_217 = 0x0E;
    /**
     * Holds 29 ids, positions 0 to 28, all written in decimal and ascending. The id 2130969224
     * sits at position 22 here, at 4 in ATTRS_22 and at 17 in ATTRS_25. A position found for a
     * shared id in one array does not carry over to another.
     */
    public static final int[] STYLEABLE_ATTRS_01 = {
        2130968634,
        2130968642,
        2130968643,
        2130968782,
        2130968783,
        2130968784,
        2130968785,
        2130968786,
        2130968787,
        2130968823,
        2130968839,
        2130968840,
        2130968868,
        2130968953,
        2130968959,
        2130968965,
        2130968966,
        2130968969,
        2130968981,
        2130968996,
        2130969104,
        2130969175,
        2130969224,
        2130969232,
        2130969233,
        2130969313,
        2130969316,
        2130969403,
        2130969413
    };
    /**
     * Has a single entry, so only index 0 is in range. The same id is also position 0 of ATTRS_14.
     */
    public static final int[] STYLEABLE_ATTRS_02 = {
        0x010100B3
    };
    /**
     * Has a single entry, so any index other than 0 is out of range.
     */
    public static final int[] STYLEABLE_ATTRS_03 = {
        0x0101013F
    };
    /**
     * Holds 6 ids, positions 0 to 5. Its first two ids and its last id also appear in ATTRS_01.
     * There the last one, 2130969413, is at position 28, while here it is at 5.
     */
    public static final int[] STYLEABLE_ATTRS_04 = {
        2130968634,
        2130968642,
        2130968745,
        2130968953,
        2130969316,
        2130969413
    };
    /**
     * Holds 8 ids. Every hex-written id in this class is numerically smaller than every decimal
     * one: 0x010100F2 is 16,842,994 against 2,130,968,689. Under the ascending order, hex entries
     * therefore always come first.
     */
    public static final int[] STYLEABLE_ATTRS_05 = {
        0x010100F2,
        2130968689,
        2130968690,
        2130969093,
        2130969094,
        2130969172,
        2130969277,
        2130969279
    };
    /**
     * Holds 4 ids, positions 0 to 3: one hex id followed by three decimal ids in ascending order.
     */
    public static final int[] STYLEABLE_ATTRS_06 = {
        0x01010119,
        2130969292,
        2130969401,
        2130969402
    };
    /**
     * Holds 4 ids. Its first id, 0x01010142, also appears in ATTRS_23, but at position 2 there
     * instead of 0.
     */
    public static final int[] STYLEABLE_ATTRS_07 = {
        0x01010142,
        2130969398,
        2130969399,
        2130969400
    };
    /**
     * Holds 7 ids, all written in hex, positions 0 to 6. The last two, 0x01010392 and 0x01010393,
     * are consecutive values and must stay in that order.
     */
    public static final int[] STYLEABLE_ATTRS_08 = {
        0x01010034,
        0x0101016D,
        0x0101016E,
        0x0101016F,
        0x01010170,
        0x01010392,
        0x01010393
    };
    /**
     * Holds 21 ids, positions 0 to 20. The first id matches position 0 of ATTRS_08. The last four
     * ids also end ATTRS_24, where they occupy positions 12 to 15 rather than 17 to 20 as here.
     */
    public static final int[] STYLEABLE_ATTRS_09 = {
        0x01010034,
        2130968628,
        2130968629,
        2130968630,
        2130968631,
        2130968632,
        2130968852,
        2130968853,
        2130968854,
        2130968855,
        2130968857,
        2130968858,
        2130968859,
        2130968860,
        2130968911,
        2130968935,
        2130968943,
        2130969017,
        2130969087,
        2130969356,
        2130969384
    };
    /**
     * Holds 125 ids, positions 0 to 124: two hex ids, then 123 decimal ids in ascending order. It
     * is the only array here long enough for the index values above 29 (0x54 and 0x72 through
     * 0x7C). Inserting an id anywhere before the end would shift those high positions by one.
     */
    public static final int[] STYLEABLE_ATTRS_10 = {
        0x01010057,
        0x010100AE,
        2130968576,
        2130968577,
        2130968578,
        2130968579,
        2130968580,
        2130968581,
        2130968582,
        2130968583,
        2130968584,
        2130968585,
        2130968586,
        2130968587,
        2130968588,
        2130968590,
        2130968591,
        2130968592,
        2130968593,
        2130968594,
        2130968595,
        2130968596,
        2130968597,
        2130968598,
        2130968599,
        2130968600,
        2130968601,
        2130968602,
        2130968603,
        2130968604,
        2130968605,
        2130968606,
        2130968610,
        2130968611,
        2130968612,
        2130968613,
        2130968614,
        2130968627,
        2130968665,
        2130968682,
        2130968683,
        2130968684,
        2130968685,
        2130968686,
        2130968692,
        2130968693,
        2130968706,
        2130968713,
        2130968751,
        2130968752,
        2130968753,
        2130968754,
        2130968755,
        2130968756,
        2130968757,
        2130968764,
        2130968765,
        2130968772,
        2130968795,
        2130968836,
        2130968837,
        2130968838,
        2130968841,
        2130968843,
        2130968862,
        2130968863,
        2130968865,
        2130968866,
        2130968867,
        2130968965,
        2130968980,
        2130969089,
        2130969090,
        2130969091,
        2130969092,
        2130969095,
        2130969096,
        2130969097,
        2130969098,
        2130969099,
        2130969100,
        2130969101,
        2130969102,
        2130969103,
        2130969202,
        2130969203,
        2130969204,
        2130969223,
        2130969225,
        2130969236,
        2130969238,
        2130969239,
        2130969240,
        2130969259,
        2130969260,
        2130969261,
        2130969262,
        2130969289,
        2130969290,
        2130969324,
        2130969367,
        2130969369,
        2130969370,
        2130969371,
        2130969373,
        2130969374,
        2130969375,
        2130969376,
        2130969379,
        2130969380,
        2130969415,
        2130969416,
        2130969417,
        2130969418,
        2130969444,
        2130969456,
        2130969457,
        2130969458,
        2130969459,
        2130969460,
        2130969461,
        2130969462,
        2130969463,
        2130969464,
        2130969465
    };
    /**
     * Has a single entry, so only index 0 is valid. That id also opens the long ascending decimal
     * run of ATTRS_10 is not the case; it appears in no other array here.
     */
    public static final int[] STYLEABLE_ATTRS_11 = {
        2130968615
    };
    /**
     * Holds 4 ids, positions 0 to 3. The last two decimal ids differ by one and must keep their
     * ascending order.
     */
    public static final int[] STYLEABLE_ATTRS_12 = {
        0x01010107,
        2130968687,
        2130968694,
        2130968695
    };
    /**
     * Holds 9 ids, positions 0 to 8: five hex ids first, then four decimal ids.
     */
    public static final int[] STYLEABLE_ATTRS_13 = {
        0x010100AF,
        0x010100C4,
        0x01010126,
        0x01010127,
        0x01010128,
        2130968840,
        2130968842,
        2130969152,
        2130969273
    };
    /**
     * Holds 4 ids, all hex. Its first id is also the only entry of ATTRS_02, and both sit at
     * position 0.
     */
    public static final int[] STYLEABLE_ATTRS_14 = {
        0x010100B3,
        0x010100F4,
        0x010100F5,
        0x01010181
    };
    /**
     * Holds two consecutive hex ids, so only positions 0 and 1 are valid.
     */
    public static final int[] STYLEABLE_ATTRS_15 = {
        0x010102AC,
        0x010102AD
    };
    /**
     * Holds 6 ids, all hex, positions 0 to 5. Five of them also appear in ATTRS_17, but one place
     * later there because ATTRS_17 begins with the smaller 0x01010002. For example, 0x010100D0 is
     * position 1 here and 2 there.
     */
    public static final int[] STYLEABLE_ATTRS_16 = {
        0x0101000E,
        0x010100D0,
        0x01010194,
        0x010101DE,
        0x010101DF,
        0x010101E0
    };
    /**
     * Holds 23 ids, positions 0 to 22: 13 hex ids followed by 10 decimal ids. The hex part skips
     * 0x010101E0, so the run 0x010101DE to 0x010101E5 is not contiguous.
     */
    public static final int[] STYLEABLE_ATTRS_17 = {
        0x01010002,
        0x0101000E,
        0x010100D0,
        0x01010106,
        0x01010194,
        0x010101DE,
        0x010101DF,
        0x010101E1,
        0x010101E2,
        0x010101E3,
        0x010101E4,
        0x010101E5,
        0x0101026F,
        2130968589,
        2130968607,
        2130968609,
        2130968617,
        2130968781,
        2130968975,
        2130968976,
        2130969179,
        2130969272,
        2130969420
    };
    /**
     * Holds 9 ids, positions 0 to 8: seven hex ids, six of them consecutive from 0x0101012C, then
     * two decimal ids.
     */
    public static final int[] STYLEABLE_ATTRS_18 = {
        0x010100AE,
        0x0101012C,
        0x0101012D,
        0x0101012E,
        0x0101012F,
        0x01010130,
        0x01010131,
        2130969229,
        2130969311
    };
    /**
     * Holds 3 ids, positions 0 to 2. Its first id, 0x01010176, is at position 1 in ATTRS_22.
     */
    public static final int[] STYLEABLE_ATTRS_19 = {
        0x01010176,
        0x010102C9,
        2130969192
    };
    /**
     * Holds two decimal ids, so only positions 0 and 1 are valid.
     */
    public static final int[] STYLEABLE_ATTRS_20 = {
        2130969195,
        2130969201
    };
    /**
     * Holds 17 ids, positions 0 to 16: four hex ids, then thirteen decimal ids in ascending order.
     */
    public static final int[] STYLEABLE_ATTRS_21 = {
        0x010100DA,
        0x0101011F,
        0x01010220,
        0x01010264,
        2130968738,
        2130968773,
        2130968831,
        2130968949,
        2130968977,
        2130969019,
        2130969234,
        2130969235,
        2130969257,
        2130969258,
        2130969312,
        2130969320,
        2130969446
    };
    /**
     * Holds 5 ids. The last, 2130969224, is at position 4, whereas the same id is at 22 in
     * ATTRS_01 and 17 in ATTRS_25.
     */
    public static final int[] STYLEABLE_ATTRS_22 = {
        0x010100B2,
        0x01010176,
        0x0101017B,
        0x01010262,
        2130969224
    };
    /**
     * Holds 14 ids, positions 0 to 13: three hex ids, including 0x01010142 at position 2, then
     * eleven decimal ids.
     */
    public static final int[] STYLEABLE_ATTRS_23 = {
        0x01010124,
        0x01010125,
        0x01010142,
        2130969276,
        2130969291,
        2130969322,
        2130969323,
        2130969325,
        2130969392,
        2130969393,
        2130969394,
        2130969424,
        2130969429,
        2130969430
    };
    /**
     * Holds 16 ids, positions 0 to 15: twelve hex ids, then the four decimal ids it shares with
     * the end of ATTRS_09. A position constant of 0x10 (16) would be one past its end.
     */
    public static final int[] STYLEABLE_ATTRS_24 = {
        0x01010095,
        0x01010096,
        0x01010097,
        0x01010098,
        0x0101009A,
        0x0101009B,
        0x01010161,
        0x01010162,
        0x01010163,
        0x01010164,
        0x010103AC,
        0x01010585,
        2130968935,
        2130968943,
        2130969356,
        2130969384
    };
    /**
     * Holds 30 ids, positions 0 to 29. The run 2130968782 to 2130968787 also appears in ATTRS_01,
     * but at positions 5 to 10 here and 3 to 8 there, because two hex ids and three smaller
     * decimal ids come first.
     */
    public static final int[] STYLEABLE_ATTRS_25 = {
        0x010100AF,
        0x01010140,
        2130968688,
        2130968746,
        2130968747,
        2130968782,
        2130968783,
        2130968784,
        2130968785,
        2130968786,
        2130968787,
        2130969104,
        2130969105,
        2130969145,
        2130969153,
        2130969173,
        2130969174,
        2130969224,
        2130969313,
        2130969314,
        2130969315,
        2130969403,
        2130969405,
        2130969406,
        2130969407,
        2130969408,
        2130969409,
        2130969410,
        2130969411,
        2130969412
    };
    /**
     * Holds 5 ids, positions 0 to 4. Its first id, 0x01010000, is the smallest value in any array
     * here.
     */
    public static final int[] STYLEABLE_ATTRS_26 = {
        0x01010000,
        0x010100DA,
        2130969197,
        2130969200,
        2130969386
    };
    /**
     * Holds 3 ids, positions 0 to 2: one hex id, then two consecutive decimal ids.
     */
    public static final int[] STYLEABLE_ATTRS_27 = {
        0x010100D4,
        2130968644,
        2130968645
    };
    /**
     * Holds 3 hex ids. 0x010100D0 is position 0 here but position 1 in ATTRS_16 and 2 in ATTRS_17,
     * so positions for it cannot be shared across these arrays.
     */
    public static final int[] STYLEABLE_ATTRS_28 = {
        0x010100D0,
        0x010100F2,
        0x010100F3
    };
}
