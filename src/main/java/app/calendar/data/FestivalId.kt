/*
 * Catalogue of festival identities, each pairing a title string resource, a numeric id and an icon
 * drawable. Ids fall in three blocks, 0 to 23, 1000 to 1025 and 2000 to 2033, and no id repeats.
 * Callers keep only the Int id, as CalendarBuilder does in DayCell.festivalId, and map it back to
 * resources through the two companion lookups. Those lookups return -1 for an id not listed. No
 * constant stores a date, so which day carries which id is decided outside this enum.
 */
package app.calendar.data

import lenovo.calendar.lunar.R

/**
 * Constructor order is title resource, id, icon resource. The id is the value copied into
 * DayCell.festivalId, so changing an existing id changes which title and icon a built cell
 * resolves to.
 */
enum class FestivalId private constructor(val nameRes: Int, val id: Int, val iconRes: Int) {
    /**
     * In this block the id equals the ordinal, 0 through 23 in declaration order. From
     * FESTIVAL_1_1 on, ordinal 24 carries id 1000 and the two no longer match.
     */
    FESTIVAL_J_XIAOHAN(R.string.festival_jieqi_xiaohan, 0, R.drawable.xiaohan),           //小寒:0
    FESTIVAL_J_DAHAN(R.string.festival_jieqi_dahan, 1, R.drawable.dahan),                //大寒:1
    FESTIVAL_J_LICHUN(R.string.festival_jieqi_lichun, 2, R.drawable.lichun),             //立春:2
    FESTIVAL_J_YUSHUI(R.string.festival_jieqi_yushui, 3, R.drawable.yushui),             //雨水:3
    FESTIVAL_J_JINGZHE(R.string.festival_jieqi_jingzhe, 4, R.drawable.jingzhe),          //惊蛰:4
    FESTIVAL_J_CHUNFEN(R.string.festival_jieqi_chunfen, 5, R.drawable.chunfen),          //春分:5
    FESTIVAL_J_QINGMING(R.string.festival_jieqi_qingming, 6, R.drawable.qingming),       //清明:6
    FESTIVAL_J_GUYU(R.string.festival_jieqi_guyu, 7, R.drawable.guyu),                   //谷雨:7
    FESTIVAL_J_LIXIA(R.string.festival_jieqi_lixia, 8, R.drawable.lixia),                //立夏:8
    FESTIVAL_J_XIA0MAN(R.string.festival_jieqi_xiaoman, 9, R.drawable.xiaoman),         //小满:9
    FESTIVAL_J_MANGZHONG(R.string.festival_jieqi_mangzhong, 10, R.drawable.mangzhong),  //芒种:10
    FESTIVAL_J_XIAZHI(R.string.festival_jieqi_xiazhi, 11, R.drawable.xiazhi),            //夏至:11
    FESTIVAL_J_XIAOSHU(R.string.festival_jieqi_xiaoshu, 12, R.drawable.xiaoshu),         //小暑:12
    FESTIVAL_J_DASHU(R.string.festival_jieqi_dashu, 13, R.drawable.dashu),               //大暑:13
    FESTIVAL_J_LIQIU(R.string.festival_jieqi_liqiu, 14, R.drawable.liqiu),               //立秋:14
    FESTIVAL_J_CHUSHU(R.string.festival_jieqi_chushu, 15, R.drawable.chushu),            //处暑:15
    FESTIVAL_J_BAILU(R.string.festival_jieqi_bailu, 16, R.drawable.bailu),               //白露:16
    FESTIVAL_J_QIUFEN(R.string.festival_jieqi_qiufen, 17, R.drawable.qiufen),            //秋分:17
    FESTIVAL_J_HANLU(R.string.festival_jieqi_hanlu, 18, R.drawable.hanlu),               //寒露:18
    FESTIVAL_J_SHUANGJIANG(R.string.festival_jieqi_shuangjiang, 19, R.drawable.shuangjiang), //霜降:19
    FESTIVAL_J_LIDONG(R.string.festival_jieqi_lidong, 20, R.drawable.lidong),            //立冬:20
    FESTIVAL_J_XIAOXUE(R.string.festival_jieqi_xiaoxue, 21, R.drawable.xiaoxue),         //小雪:21
    FESTIVAL_J_DAXUE(R.string.festival_jieqi_daxue, 22, R.drawable.daxue),               //大雪:22
    FESTIVAL_J_DONGZHI(R.string.festival_jieqi_dongzhi, 23, R.drawable.dongzhi),         //冬至:23
    // 阳历
    FESTIVAL_1_1(R.string.festival_solar_1_1, 1000, R.drawable.yuandan),                 //元旦
    FESTIVAL_2_14(R.string.festival_solar_2_14, 1001, R.drawable.qingrenjie),            //情人节
    FESTIVAL_3_8(R.string.festival_solar_3_8, 1002, R.drawable.funvjie),                 //妇女节
    FESTIVAL_3_12(R.string.festival_solar_3_12, 1003, R.drawable.zhishujie),             //植树节
    FESTIVAL_4_1(R.string.festival_solar_4_1, 1004, R.drawable.yurenjie),                //愚人节
    FESTIVAL_5_1(R.string.festival_solar_5_1, 1005, R.drawable.laodongjie),              //劳动节
    FESTIVAL_6_1(R.string.festival_solar_6_1, 1006, R.drawable.ertongjie),               //儿童节
    FESTIVAL_7_1(R.string.festival_solar_7_1, 1007, R.drawable.jiandangri),              //建党日
    FESTIVAL_8_1(R.string.festival_solar_8_1, 1008, R.drawable.jianjunjie),              //建军节
    FESTIVAL_9_10(R.string.festival_solar_9_10, 1009, R.drawable.jiaoshijie),            //教师节
    FESTIVAL_10_1(R.string.festival_solar_10_1, 1010, R.drawable.guoqingjie),            //国庆节
    FESTIVAL_12_25(R.string.festival_solar_12_25, 1011, R.drawable.shengdanjie),         //圣诞节

    /**
     * Solar ids keep counting by one across the blank-line groups, 1000 through 1025 without gaps,
     * so the next free solar id is 1026.
     */
    FESTIVAL_5_4(R.string.festival_solar_5_4, 1012, R.drawable.qingnianjie),             //青年节
    FESTIVAL_3_15(R.string.festival_solar_3_15, 1013, R.drawable.xiaofeizhequanyiri),    //消费者权益日
    FESTIVAL_10_31(R.string.festival_solar_10_31, 1014, R.drawable.wanshengjie),         //万圣节
    FESTIVAL_11_11(R.string.festival_solar_11_11, 1015, R.drawable.guanggunjie),         //光棍节
    FESTIVAL_12_24(R.string.festival_solar_12_24, 1016, R.drawable.pinganye),            //平安夜

	FESTIVAL_4_13(R.string.festival_solar_4_13, 1017, R.drawable.poshuijie),             //泼水节
	/**
	 * Shares R.drawable.qingming with FESTIVAL_J_QINGMING. findIconRes therefore returns the same
	 * icon for ids 6 and 1018, while getTitleResIdById returns different string resources for
	 * them.
	 */
	FESTIVAL_4_5(R.string.festival_solar_4_5, 1018, R.drawable.qingming),                //清明节

    /**
     * These three are named by occasion rather than by month and day, like FESTIVAL_L_CHUXI,
     * FESTIVAL_L_HANSHI and the counting entries further down.
     */
    FESTIVAL_MONTHERDAY(R.string.festival_solar_montherday, 1019, R.drawable.muqinjie),  //母亲节
    FESTIVAL_FATHERDAY(R.string.festival_solar_fatherday, 1020, R.drawable.fuqinjie),    //父亲节
    FESTIVAL_THANKSDAY(R.string.festival_solar_thanksgivingday, 1021, R.drawable.ganenjie), //感恩节

    FESTIVAL_9_30(R.string.festival_solar_9_30, 1022, R.drawable.lieshijinianri),        //烈士纪念日
    FESTIVAL_12_13(R.string.festival_solar_12_13, 1023, R.drawable.nanjingdatushasinanzhejinianri),        //南京大屠杀遇难者纪念日
	
    FESTIVAL_9_3(R.string.festival_solar_9_3, 1024, R.drawable.kangrizhanzhengshenglijinianri), //中国人民抗日战争暨世界反法西斯战争胜利纪念日
    FESTIVAL_9_18(R.string.festival_solar_9_18, 1025, R.drawable.jiuyibashibian),        //"九一八"事变
	
	
    // 农历
    FESTIVAL_L_1_1(R.string.festival_lunar_1_1, 2000, R.drawable.chunjie),               //春节
    /**
     * Lunar ids start at 2000 with FESTIVAL_L_1_1 and run by one up to 2033 at FESTIVAL_L_MOFU.
     */
    FESTIVAL_L_1_15(R.string.festival_lunar_1_15, 2001, R.drawable.yuanxiao),            //元宵节
    FESTIVAL_L_5_5(R.string.festival_lunar_5_5, 2002, R.drawable.duanwu),                //端午节
    FESTIVAL_L_7_7(R.string.festival_lunar_7_7, 2003, R.drawable.qixi),                  //七夕节
    FESTIVAL_L_8_15(R.string.festival_lunar_8_15, 2004, R.drawable.zhongqiu),            //中秋节
    FESTIVAL_L_9_9(R.string.festival_lunar_9_9, 2005, R.drawable.zhongyangjie),          //重阳节
    FESTIVAL_L_12_8(R.string.festival_lunar_12_8, 2006, R.drawable.labajie),             //腊八节
    FESTIVAL_L_CHUXI(R.string.festival_lunar_chuxi, 2007, R.drawable.chuxi),             //除夕
    FESTIVAL_L_12_23(R.string.festival_lunar_12_23, 2008, R.drawable.xiaonian),          //小年
    FESTIVAL_L_2_2(R.string.festival_lunar_2_2, 2009, R.drawable.longtaitou),            //龙抬头
    FESTIVAL_L_1_25(R.string.festival_lunar_1_25, 2010, R.drawable.tiancangjie),         //天仓节
    
    FESTIVAL_L_2_15(R.string.festival_lunar_2_15, 2011, R.drawable.huachaojie),          //花朝节
    FESTIVAL_L_3_3(R.string.festival_lunar_3_3, 2012, R.drawable.shangsijie),            //上巳节
    FESTIVAL_L_4_8(R.string.festival_lunar_4_8, 2013, R.drawable.yufojie),               //浴佛节
    FESTIVAL_L_6_4(R.string.festival_lunar_6_4, 2014, R.drawable.neidamu),               //内打母
    FESTIVAL_L_6_6(R.string.festival_lunar_6_6, 2015, R.drawable.gugujie),               //姑姑节
    FESTIVAL_L_6_24(R.string.festival_lunar_6_24, 2016, R.drawable.huobajie),            //火把节
    FESTIVAL_L_7_15(R.string.festival_lunar_7_15, 2017, R.drawable.zhongyuanjie),        //中元节
    FESTIVAL_L_10_1(R.string.festival_lunar_10_1, 2018, R.drawable.jizujie),             //祭祖节
    FESTIVAL_L_10_15(R.string.festival_lunar_10_15, 2019, R.drawable.xiayuanjie),        //下元节
    FESTIVAL_L_12_16(R.string.festival_lunar_12_16, 2020, R.drawable.weiya),             //尾牙
    
    FESTIVAL_L_HANSHI(R.string.festival_lunar_hanshi, 2021, R.drawable.hanshijie),       //寒食节
    FESTIVAL_L_SHUJIU(R.string.festival_lunar_shujiu, 2022, R.drawable.yijiu),           //数九节
    
    /**
     * FESTIVAL_L_SHUJIU and the eight entries starting here hold nine consecutive ids, 2022 to
     * 2030. The last three entries follow with 2031 to 2033.
     */
    FESTIVAL_L_ERJIU(R.string.festival_lunar_erjiu, 2023, R.drawable.erjiu),             //二九
    FESTIVAL_L_SANJIU(R.string.festival_lunar_sanjiu, 2024, R.drawable.sanjiu),          //三九
    FESTIVAL_L_SIJIU(R.string.festival_lunar_sijiu, 2025, R.drawable.sijiu),             //四九
    FESTIVAL_L_WUJIU(R.string.festival_lunar_wujiu, 2026, R.drawable.wujiu),             //五九
    FESTIVAL_L_LIUJIU(R.string.festival_lunar_liujiu, 2027, R.drawable.liujiu),          //六九
    FESTIVAL_L_QIJIU(R.string.festival_lunar_qijiu, 2028, R.drawable.qijiu),             //七九
    FESTIVAL_L_BAJIU(R.string.festival_lunar_bajiu, 2029, R.drawable.bajiu),             //八九
    FESTIVAL_L_JIUJIU(R.string.festival_lunar_jiujiu, 2030, R.drawable.jiujiu),          //九九
    FESTIVAL_L_CHUFU(R.string.festival_lunar_chufu, 2031, R.drawable.chufu),             //初伏
    FESTIVAL_L_ZHONGFU(R.string.festival_lunar_zhongfu, 2032, R.drawable.zhongfu),       //中伏
    /**
     * The semicolon ends the constant list; the members declared below it belong to every
     * constant.
     */
    FESTIVAL_L_MOFU(R.string.festival_lunar_mofu, 2033, R.drawable.mofu);                //末伏

    /**
     * Printing a constant shows only its id, so FESTIVAL_L_1_1 prints FestivalId:[2000]. name and
     * valueOf still use the constant name.
     */
    override fun toString(): String {
        return "FestivalId:[$id]"
    }

    companion object {
        /**
         * Scans values(), which builds a new array on each call, in declaration order and stops at
         * the first id match. Because ids are unique, that is the only match. An unknown id
         * returns -1 rather than a drawable.
         */
        fun findIconRes(festivalId: Int): Int {
            var result = -1
            for (festival in FestivalId.values()) {
                if (festival.id == festivalId) {
                    result = festival.iconRes
                    break
                }
            }
            return result
        }

        /**
         * Same scan as findIconRes, but it yields the title resource. CalendarBuilder.addDay hands
         * the result straight to Resources.getString, which throws Resources.NotFoundException for
         * -1.
         */
        fun getTitleResIdById(festivalId: Int): Int {
            var result = -1
            for (festival in FestivalId.values()) {
                if (festival.id == festivalId) {
                    result = festival.nameRes
                    break
                }
            }
            return result
        }
    }
}
