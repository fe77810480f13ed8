/*
 * Holds fixed tables of integer values as public static final int arrays under short letter names,
 * with no logic of its own. Every array is in strictly ascending order, and its values come from
 * two bands, one near 16.8 million and one near 2.13 billion, so any lower-band values come first.
 * The largest, 2130904307, still fits below the int maximum of 2147483647. Many values recur
 * across arrays, so the tables overlap rather than split one set.
 */
package app.resources.ids;

/**
 * Abstract with only static fields, so it is used through the arrays alone; final fixes each array
 * reference but not its elements, so readers should treat the contents as read-only.
 */
public abstract class StyleableIds {
    /**
     * 24 entries; its first five values also open attrsW, and 2130904003 and 2130904011 from near
     * its end also close attrsW.
     */
    public static final int[] attrsA = {
        16843039,
        16843040,
        16843840,
        2130903120,
        2130903145,
        2130903146,
        2130903147,
        2130903148,
        2130903149,
        2130903151,
        2130903152,
        2130903153,
        2130903154,
        2130903568,
        2130903776,
        2130903777,
        2130903778,
        2130903921,
        2130903923,
        2130903924,
        2130903928,
        2130904003,
        2130904011,
        2130904015
    };
    /**
     * Eleven consecutive values, 2130903203 through 2130903213, with no gaps.
     */
    public static final int[] attrsB = {
        2130903203,
        2130903204,
        2130903205,
        2130903206,
        2130903207,
        2130903208,
        2130903209,
        2130903210,
        2130903211,
        2130903212,
        2130903213
    };
    /**
     * 42 entries, second only to attrsUpperA: seven lower-band values followed by 35 upper-band
     * values.
     */
    public static final int[] attrsC = {
        16842804,
        16842901,
        16842904,
        16842923,
        16843039,
        16843087,
        16843237,
        2130903222,
        2130903223,
        2130903227,
        2130903228,
        2130903231,
        2130903232,
        2130903233,
        2130903235,
        2130903236,
        2130903237,
        2130903238,
        2130903239,
        2130903240,
        2130903241,
        2130903246,
        2130903247,
        2130903248,
        2130903250,
        2130903265,
        2130903266,
        2130903267,
        2130903268,
        2130903269,
        2130903270,
        2130903271,
        2130903471,
        2130903591,
        2130903605,
        2130903609,
        2130903983,
        2130904003,
        2130904011,
        2130904021,
        2130904173,
        2130904188
    };
    public static final int[] attrsD = {
        2130903261,
        2130903264
    };
    public static final int[] attrsE = {
        2130903262,
        2130903807,
        2130904001
    };
    public static final int[] attrsF = {
        2130903143,
        2130903144
    };
    /**
     * Holds only the first value of attrsF.
     */
    public static final int[] attrsG = {
        2130903143
    };
    public static final int[] attrsH = {
        16843017,
        16843264,
        2130903565
    };
    public static final int[] attrsI = {
        16843296,
        16843916,
        2130903447,
        2130904028,
        2130904029,
        2130904030,
        2130904031
    };
    /**
     * 22 entries; 16843191 through 16843194 also open attrsM, and 2130903380, the one value
     * skipped inside attrsV's run, appears here.
     */
    public static final int[] attrsJ = {
        16842964,
        16843191,
        16843192,
        16843193,
        16843194,
        16843237,
        2130903120,
        2130903121,
        2130903380,
        2130903455,
        2130903604,
        2130903606,
        2130903607,
        2130903608,
        2130903610,
        2130903611,
        2130903983,
        2130904003,
        2130904011,
        2130904073,
        2130904074,
        2130904237
    };
    public static final int[] attrsK = {
        16842766,
        2130903220,
        2130904000,
        2130904034
    };
    public static final int[] attrsL = {
        16843277,
        2130903120,
        2130903407,
        2130903408,
        2130903409,
        2130903410,
        2130903907,
        2130903968,
        2130904305,
        2130904306,
        2130904307
    };
    public static final int[] attrsM = {
        16843191,
        16843192,
        16843193,
        16843194,
        2130903638,
        2130903650,
        2130903651,
        2130903658,
        2130903659,
        2130903664
    };
    public static final int[] attrsN = {
        16843015,
        2130903183,
        2130903185,
        2130903187,
        2130903188,
        2130903193,
        2130903214,
        2130903229,
        2130903472,
        2130903479,
        2130904277
    };
    /**
     * A two-value subset of attrsN, matching its sixth and last entries.
     */
    public static final int[] attrsO = {
        2130903193,
        2130904277
    };
    /**
     * Both values also appear in attrsA, attrsC, attrsJ, attrsW, attrsX and attrsUpperA.
     */
    public static final int[] attrsP = {
        2130904003,
        2130904011
    };
    /**
     * attrsQ and attrsR differ only in their first value; both end with 16844159 and 2130903753.
     */
    public static final int[] attrsQ = {
        16843958,
        16844159,
        2130903753
    };
    public static final int[] attrsR = {
        16842804,
        16844159,
        2130903753
    };
    public static final int[] attrsS = {
        2130903772,
        2130903774,
        2130903901,
        2130904082,
        2130904223
    };
    /**
     * A single value, also the middle entry of attrsE.
     */
    public static final int[] attrsT = {
        2130903807
    };
    public static final int[] attrsU = {
        2130903150
    };
    /**
     * Ten values from 2130903375 to 2130903385 with 2130903380 left out.
     */
    public static final int[] attrsV = {
        2130903375,
        2130903376,
        2130903377,
        2130903378,
        2130903379,
        2130903381,
        2130903382,
        2130903383,
        2130903384,
        2130903385
    };
    public static final int[] attrsW = {
        16843039,
        16843040,
        16843840,
        2130903120,
        2130903145,
        2130903374,
        2130904003,
        2130904011
    };
    public static final int[] attrsX = {
        16843039,
        2130903076,
        2130903093,
        2130903117,
        2130903120,
        2130903121,
        2130903455,
        2130903827,
        2130904003,
        2130904011
    };
    public static final int[] attrsY = {
        16842901,
        16842902,
        16842903,
        16842904,
        16842906,
        16842907,
        16843105,
        16843106,
        16843107,
        16843108,
        16843692,
        16844165,
        2130903551,
        2130903561,
        2130904128,
        2130904183
    };
    public static final int[] attrsZ = {
        2130904178
    };
    /**
     * 74 entries, the largest table; its first value, 16842766, also opens attrsK.
     */
    public static final int[] attrsUpperA = {
        16842766,
        16842906,
        16843039,
        16843071,
        16843088,
        16843095,
        16843098,
        2130903166,
        2130903167,
        2130903168,
        2130903169,
        2130903170,
        2130903171,
        2130903172,
        2130903173,
        2130903174,
        2130903175,
        2130903176,
        2130903386,
        2130903387,
        2130903388,
        2130903389,
        2130903390,
        2130903391,
        2130903394,
        2130903395,
        2130903461,
        2130903462,
        2130903463,
        2130903464,
        2130903465,
        2130903466,
        2130903467,
        2130903468,
        2130903473,
        2130903474,
        2130903475,
        2130903476,
        2130903477,
        2130903478,
        2130903480,
        2130903481,
        2130903484,
        2130903586,
        2130903587,
        2130903588,
        2130903589,
        2130903595,
        2130903596,
        2130903597,
        2130903598,
        2130903932,
        2130903933,
        2130903934,
        2130903935,
        2130903936,
        2130903945,
        2130903946,
        2130903947,
        2130903954,
        2130903955,
        2130903956,
        2130904003,
        2130904011,
        2130904053,
        2130904054,
        2130904055,
        2130904056,
        2130904057,
        2130904058,
        2130904059,
        2130904086,
        2130904087,
        2130904088
    };
    /**
     * Its first value, 16842804, also opens attrsC and attrsR.
     */
    public static final int[] attrsUpperB = {
        16842804,
        2130903469,
        2130903470
    };
}
