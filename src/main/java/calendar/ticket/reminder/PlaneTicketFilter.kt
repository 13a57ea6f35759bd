/*
 * Turns a ticket payload carried in ContentValues into a flight reminder row, and looks up a
 * reminder row that the new one should match. parseValues reads the JSON under "data2", unpacks a
 * second JSON string nested in its "data" field, and checks the flight number and departure time.
 * It writes the reminder columns back into the same ContentValues it was given. queryExisting
 * reads the "StartDate" and "flight_id" that parseValues wrote, so it only works after a
 * successful parseValues. toReminderTime, in the companion, gives the parsed departure a year when
 * it has none and drops seconds.
 */
package calendar.ticket.reminder

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.text.TextUtils
import app.util2.Logger
import com.syteza.calendar.provider.DateStringParser
import java.util.Calendar
import java.util.Date
import org.json.JSONException
import org.json.JSONObject
import reminder.event.AnalyticalEvent
import reminder.event.PlaneTicketEvent

/**
 * Overrides the two EventFilter hooks and keeps no instance state; all shared values live in the
 * companion object.
 */
class PlaneTicketFilter : EventFilter() {
    /**
     * Returns false without throwing for a missing key, missing fields, an unparsable time or bad
     * JSON. A false result can still leave flight_id, from_location and to_location in values,
     * because those are put before the departure-time checks. A null values throws at the !!
     * instead.
     */
    override fun parseValues(values: ContentValues?): Boolean {
        if (!values!!.containsKey("data2")) {
            return false
        }
        val data2 = values.getAsString("data2")
        try {
            // The payload is parsed twice: "data" holds a JSON string, not an object. getString
            // throws JSONException when "data" is absent, which ends in the catch below.
            val json = JSONObject(data2)
            val data = json.getString("data")
            val ticket = JSONObject(data)

            // ignore invalid or incomplete data
            val flightNumber = ticket.optString("flight_number")
            // optString returns an empty string for an absent key, so this one check rejects both
            // a missing and a blank flight number.
            if (TextUtils.isEmpty(flightNumber)) {
                Logger.e(TAG, "yykkmm no flight number")
                return false
            }
            values.put("flight_id", flightNumber)
            // A missing departure or arrival place is stored as an empty string, not null.
            values.put("from_location", ticket.optString("departure_place"))
            values.put("to_location", ticket.optString("arrival_place"))
            val start = ticket.optString("departure_time")
            if (TextUtils.isEmpty(start)) {
                Logger.e(TAG, "yykkmm no departureTime")
                return false
            }
            val startTime = DateStringParser.parseDateTime(start)
            if (startTime == null) {
                Logger.e(TAG, "yykkmm time parse failed, departureTime:$start")
                return false
            }

            // convert time
            values.put("StartDate", toReminderTime(startTime))

            // These constant columns are written for every accepted ticket, whatever its content.
            values.put("type", 7)
            values.put("HasAlarm", 1)
            values.put("alarm_time", 11)
            values.put("alarm_type", 0)
            // The airline and flight number are joined with one space. If the airline is absent
            // and the flight number is "AB123", the title is " AB123" with a leading space.
            values.put("Title", ticket.optString("airline") + " " + ticket.optString("flight_number"))
            values.put("SkipCount", 1)
        } catch (e: JSONException) {
            Logger.e(TAG, "yykkmm json failed:" + data2)
            e.printStackTrace()
            return false
        }
        return true
    }

    /**
     * Returns a row that starts at exactly StartDate, if one exists. Otherwise it returns the only
     * row within twelve hours for the same flight_id, or null when there are none or several.
     * StartDate must be present, since the arithmetic below unboxes it.
     */
    override fun queryExisting(database: SQLiteDatabase?, values: ContentValues?): AnalyticalEvent? {
        val dtStart = values!!.getAsLong("StartDate")
        // get +- 12 hour time range
        val halfDay = (1000 * 60 * 60 * 24 * 0.5).toLong()
        // halfDay is 43,200,000 ms. For a StartDate of 100,000,000 the window is 56,800,000 to
        // 143,200,000, and SQLite's BETWEEN includes both ends. The bounds are passed as strings
        // because selection arguments are strings.
        val timeStart = (dtStart - halfDay).toString()
        val timeEnd = (dtStart + halfDay).toString()
        val flightId = values.getAsString("flight_id")
        val selection = "StartDate BETWEEN ? AND ? AND flight_id=?"
        var cursor: Cursor? = null
        try {
            // A null column list returns every column of the reminder table. A failed query, or a
            // null database hitting the !!, returns null before any cursor exists.
            cursor = database!!.query("reminder", null, selection,
                    arrayOf(timeStart, timeEnd, flightId),
                    null, null, null)
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
        // Holds the first candidate found. A second candidate means the match is ambiguous, and
        // the method gives up.
        var moreThanOne: AnalyticalEvent? = null
        try {
            // Rows are scanned in cursor order. A row with the exact start wins wherever it
            // appears in the cursor.
            if (cursor != null && cursor.count > 0) { // find existing event
                // When parseAll returns null, control falls through to the final return null.
                val eventList: List<PlaneTicketEvent>? = PlaneTicketEvent.parseAll(cursor)
                if (eventList != null) {
                    // exactly same event
                    eventList.firstOrNull { it.startDate == dtStart }?.let { return it }
                    // Reached only when no row has the exact start. One row yields that row, two
                    // or more yield null, and an empty list yields null. For example, rows at
                    // start+1h and start-2h give null.
                    for (event in eventList) {
                        if (moreThanOne != null) {
                            Logger.e(TAG, "yykkmm find more than one matched event with similar departure time, throw away")
                            return null
                        }
                        moreThanOne = event
                    }
                    return moreThanOne
                }
            }
        } catch (e: Exception) {
            // Returns whatever candidate was held when the failure happened. That is null if the
            // failure came before the loop assigned one.
            e.printStackTrace()
            return moreThanOne
        } finally {
            // Runs on every path, including the returns inside the try, so the cursor is always
            // closed once it has been opened.
            if (cursor != null) {
                cursor.close()
            }
        }
        return null
    }

    companion object {
        private val messagesA = arrayOf(
                "【春秋航空】春运高峰安检拥堵，谨防误机！9C8918航班07月26日10:55从深圳至上海。航班起飞前45分钟停止办理登机牌，起飞前15分钟关闭登机口。请您在航班起飞前2小时到达宝安T3航站楼办理值机手续!订单2375350143已出票。",
                "【中航服伴您一起飞】已出票，王小明110101199001010011，5月2日(星期二)，广州 - 上海(T)20:30起飞-22:50到达，中国东方航空MU5316，经济舱，1.0折(票价1050 + 税50元)/人 + 0/人保险 + 15元服务费/人。祝您旅途愉快！服务热线 020-22813660 ！",
                "赵一凡/(深航)ZH9731/2016-11-24/沈阳机场 航站楼 07:00-呼和浩特机场 09:00，请准时登机/编号KEZ00V【中航嘉信】",
                "【深圳航空】尊敬的旅客:已成功为您办理变更.乘机人陈子涵[110101199001010022],11月1日09:15飞11:10到,ZH9463哈尔滨市太平国际机场-烟台蓬莱国际机场 .票号:[479-2375688494].变更费68.0元.如需报销凭证,请最晚不超过航班起飞后7天内到深航直属售票柜台打印,原票不超过改期后的7天内由原出票地打印.如您的行程再次有变,请在航班起飞前2小时之前使用本次预留的号码来电.建议您提前2个小时到达机场办理乘机手续,祝您旅途愉快!",
                "【升舱邀请】尊敬的ZHANGSAN旅客，感谢您选乘山东航空公司2017年4月20日烟台-长春的SC4847航班！我们为您提供了登机口升舱专属订制服务，最低398元起即刻享受头等舱尊贵服务！您可点击lxsc.shandongair.com.cn:8080进行在线办理，航班起飞前60分钟截止办理，先购先得。山航客服热线95369祝您旅途愉快！体验更便捷的出行服务，请登录m.shandongair.com下载山航掌尚飞。【山东航空】",
                "【首都航空】您已成功购买02月19日JD5323海口美兰机场T1 航站楼 15:50起飞-南昌昌北机场T2 航站楼 18:05到达的客票,乘机人票号：刘子豪：898-2130350964；请于航班起飞前120分钟到达机场办理乘机手续。重要提醒：首都航空不会以机械故障、航班取消等理由要求您付款或转账后进行退票或改签，如有疑问请致电首航唯一客服热线95071999核实。",
                "【四川航空】您预定的孙浩然  05月02日昆明-重庆四川航空 3U8513航班,计划起飞时间07:15,计划到达时间08:45已出票,票号为8762386142869,退改请至川航官网http://www.sichuanair.com，需协助请致电川航直销服务热线95378，为防欺诈切勿拨打其他电话，切勿在网银、ATM机进行任何转账操作。享更多精彩服务请下载川航手机客户端http://t.cn/RyzXkSB。",
                "【四川航空】尊敬的旅客：您乘坐的2017-05-13从贵阳-三亚的3U8673航班，由于航空公司原因延误，航班预计延误至北京时间14日00:05起飞,对此我们深表歉意。若您需要票务改签服务，请详询地面工作人员或致电95378",
                "【天津航空】感谢您选择海航集团天津航空！您所预定的周晓雨旅客2016年11月13日17:10海口(海口美兰机场--)--郑州(郑州新郑机场T2)的GS7532航班已成功出票",
                "【天津航空】尊敬的旅客您好！ 由于公司计划原因，02月18日GS6524贵阳-海口航班取消",
                "尊敬的(吴思远)旅客您好!抱歉通知:您预订:2016年8月19日(上海-威海)GS6430航班因起落架故障已取消，请联系客服办理改期或退票,:010-5381-5441（注：改签需缴纳20元改期工本费，改期成功后民航局会补偿300元延误补偿金）【天津航空】",
                "【同程航服】您预订的太原(T2航站楼)-大连09月04日16:30起飞18:00到达DR6559航班出票成功,乘机人何明轩,林雨欣,请提前90分钟到达机场，如遇航班变动，请致电：0351-8234667（太原同程航服）祝您旅途愉快！",
                "【同程旅游】尊敬的旅客，您的拉萨 -成都(T2)04月13日13:10飞18:15降，祥鹏航空8L9628航班 ，郭子健 已预订成功",
                "【同程旅游】客官，请做好航班出行准备哦，马文博林芝-西安(T3)05月17日10:45-13:10川航3U8604，林芝天气:今天,阵雨,20℃/7℃,微风, 西安天气:明天,晴转多云,30℃/18℃,微风,请提前2小时至机场办理登机手续，同程旅游，快乐每一程！",
                "【同程旅游】航班变动提醒：尊敬的旅客,黄家乐,罗思琪的航班已确认至01月07日14:30起飞,祥鹏航空8L9558哈尔滨 -锦州 ，",
                "【同程旅游】尊敬的旅客，您预订的三亚 -成都(T2)11月15日16:40飞19:15降西藏航空TV9822航班，高子墨,梁诗雨,宋浩宇,谢一鸣,韩雪梅0882131514589-90-91-92-93  已出票",
                "【途牛旅游网】您的机票已出票成功：2016-07-28（13:05起飞/15:15降落）从浦东国际机场T1到临汾乔李机场，FM9335航班，旅客：唐振华、冯晓彤，票号：7818544278696、7818544278695，订单号：25684535，途牛送您5日免费机场停车，关注微信公众号：feibotong，在下方“个人中心-优惠券”中输入兑换券码1f78yxiz，即可尊享国内一线服务商“飞泊通”提供的免费停车服务。建议提前90分钟到机场值机，起飞前45分钟内将无法办理登机手续。近期诈骗短信猖獗，如收到航班变动等短信，请电话联系4007-999-999确认。",
                "【祥鹏航空】您好，抱歉的通知因天气原因，05月01日的8L9520芒市至昆明航班时刻调整到16:20起飞",
                "【携程】订单1231528006，不含税票价5265元/人。【LI/SIMING】3月1日 CA827 01:15起飞，当地时间06:25到达 上海(浦东-T2)-慕尼黑(弗朗茨约瑟夫施特劳斯-T2)，",
                "【携程网】已出票：订单2869599209『东方航空 MU2994 上海虹桥T2-赣州黄金 12月4日8:25-12月4日10:30 董天宇，票号781-8763835339』请提前2小时至机场值机。可在APP『行程』频道查看行程，值机选座、退改点击http://t.ctrip.cn/G5UHbKG 『安全提醒：如遇陌生号码发送机票异常信息，请通过携程微信和APP查询，谨防受骗』",
                "【携程网】您乘坐的5月4日LT4302珠海-哈尔滨航班，接航空公司通知，调整为LT4302，5月4日18:00起飞，23:40到达，金湾机场-太平国际机场 ",
                "【携程网】订单2608771670已出票 蒋子轩 广州新白云-上海虹桥T2，09月23日17:30-20:00，上海航空FM9312，",
                "【携程网】订单1138430739已出票【许嘉怡，邱志远】，(1)12月13日 07:30-10:40 上海航空 FM9537 上海虹桥T2-三亚凤凰；",
                "【携程网】订单1446117839已出票【潘俊杰】成都双流T2-天津滨海，08月30日18:15-20:50，成都航空EU2747，",
                "【携程网】订单2288674488,旅客【袁梦】,5月1日南宁-上海的航班，变更为【南宁-上海浦东 2016-05-01 07:40起飞10:20到达FM9384】请您至少提前2小时去机场办理相关手续，请知晓，谢谢",
                "【携程网】航班变动通知:订单3821601814,接航空公司通知,(蔡博文,南方航空CZ3153,5月12日 13:30-16:45 深圳-北京)变更为(南方航空CZ3153,5月12日 14:50-18:05 宝安国际机场T3-首都国际机场T2),同意乘坐新航班请回复CFCY,携程将免费为您完成更改；如需退订或选择其他航班,请点击 http://t.ctrip.cn/G8TJ2tj 自助操作。",
                "深圳航空紧急通知!尊敬的【夏秀兰】旅客您好!您预订2014年01月09日07:35-15:40 从 深圳 飞往 乌鲁木齐 ZH9845 航班因飞机故障，导致飞机不能正常起飞。收到短信后请立即与客服联系办理改签或退票。（请第一时间致电，以免耽误您的行程）给您带来不便，敬请谅解。深圳航空指定客服电话:4008-678358【深圳航空】",
                "【中国国航】国航小秘书提示：尊敬的钟鹏飞,您所乘坐的04月21日15:55起飞的由广西南宁机场至北京首都机场的CA1486航班因空管原因调整到预计当地时间04月21日17:00起飞。您可以下载使用国航手机客户端或访问m.airchina.com自助办理变更手续。如有疑问请致电861095583，感谢支持！",
                "您选乘的2017年05月08日，ca1473航班无法按原计划时间起飞。为此我们深表歉意！您可以下载国航手机客户端或访问m.airchina.com办理免费改期，国航服务热线95583同时提供免费改期及咨询服务，感谢支持。[中国国航]",
                "【中国国航】国航小秘书提示您：您乘坐的2月21日CA1315航班因故调整到预计北京时间2月21日12:30起飞。如有疑问请致电95583，感谢支持。体验国航无线及时了解航班动态m.airchina.com",
                "【中国国航】您好，CA4250航班三亚(三亚凤凰机场)-成都(成都双流机场)（单程）已出票，乘机人田美玲。（第一航段）起飞时间2016年12月13日10:10。",
                "【中国国航】汪 志强您好，国航小秘书温馨提示：您购买的国航 CA 1712航班 北京(北京首都国际机场)-杭州(杭州萧山机场)(单程) 电子客票已出票。第一航段起飞时间2017-05-17 12:45。您的客票号为  999-8750532826, 如有疑问，请致电国航服务热线 95583。体验国航无线购票享额外里程奖励m.airchina.com。",
                "【中国国航】程晨/17年5月29日/从北京到珠海/航班号CA1323/预计起飞14:15到达17:50/回程17年6月03日/从珠海到北京/航班号SC1158/预计起飞15:40到达19:00/票号9998540587157/已办理免费改期/如您原客票曾办理特殊餐食、轮椅等特殊服务，还请您联系95583或国航直属营业部重新申请办理。温馨提示：您可登录“凤凰知音”网站www.phoenixmiles.com，或下载中国国航客户端查看奖励客票使用规定；请您在出行前，登陆国航官网了解随身携带打火机、火柴、锂电池、充电宝等危险品禁用规定。即日起，国航及国航系成员公司禁止运输三星GALAXY NOTE7手机。祝您旅途愉快!",
                "尊敬的(邹立新)旅客您好!抱歉通知:您预订:2016年10月21日(北京-佳木斯)CA1691航班因起落架故障已取消，请联系客服办理改期或退票,:024-3158-5949（注：改签需缴纳20元改期工本费，改期成功后民航局会补偿300元延误补偿金）【中国国航】",
                "【中国联航】从乌兰浩特机场到南苑机场，KN2958航班，起飞时间：2015-09-17 19:40",
                "【中国民航信息】尊敬的携程客户，您预订的卢海涛等2人12月1日MF8330 广州白云机场 到福州长乐机场 10:55-12:35",
                "【中国民航信息】尊敬的萧伟，航班号：3U8539，日期：4月20日，登机口：待定，登机时间：15时20分，座位号：5F",
                "【去哪儿网】出票成功：您预订的去程：航班JL20，2018-06-30 08:25，北京首都国际机场T3到东京羽田机场，回程：航班JL25，2018-07-03 16:50，东京羽田机场I到北京首都国际机场订单已出票。订单号：331562464871，您可使用去哪儿客户端查看订单详情。为避免影响您登机，请您至少提前3小时到达机场办理登机手续。请谨防诈骗信息！客服电话：95117（国内），+8610-82872677（海外）。 回T退订"
        )
        private val messagesB = arrayOf(
                "【铁路客服】订单E079546448,贺磊您已购7月19日K1616次5车17号上铺成都16:12开。二环路北三段进站。",
                " 【铁路客服】订单EC11165548,电子保单查询号11165548.钱女士您已购12月16日C2901次4车12B号焦作8:33开。",
                " 订单E542948890,史永康您已购5月16日G1560次13车2B号新乡东9:13开。候车地点：二楼候车。【铁路客服】",
                "【铁路客服】订单EB83165425,顾佳慧您已购7月17日G1521次3车4A号铜仁南11:59开。",
                "【铁路客服】订单EC89752603,段海峰您已购5月19日D2327次7车19A号漳州9:33开,检票口候车二层4检票口。",
                "【铁路客服】订单E959731988,薛丽娟您已购8月16日Y504次2车44号石家庄北15:22开。候车地点：一候。",
                " 订单E323964550,陶永生您已购4月4日K809次7车68号、69号石门县北18:05开。【铁路客服】",
                "【铁路客服】订单E592770729,严伟您已购5月13日5045次2车3张无座。兖州11:11开。",
                "【铁路客服】订单E902196649,苏杰您已购2月18日K604次6车5号上铺侯马14:01开。",
                "【铁路客服】订单EC63189780,魏长青您已购8月1日K76次6车62号上海南21:16开。候车地点：11候车区。",
                " 订单E858929904,白建华您已签3月26日K1331次16车6号、7号、8号苏州15:15开,检票口二楼B 9。【铁路客服】",
                "【铁路客服】订单E595684128,丁冬冬您已购7月18日K7778次1车12b号、12c号、12d号阳泉11:16开。",
                "【铁路客服】订单E577035931,余海洋您已购7月20日Z31次7车13号下铺、14号上铺武昌21:42开。",
                "【铁路客服】订单E354878607,赵女士您已购8月14日K763次6车21号济南1:27开。",
                "【铁路客服】订单EB77278955,易秋月您已购5月9日K15次15车1张无座。商丘13:44开。",
                "【铁路客服】订单E079546448,贺磊您已购2月4日K1616次5车17号上铺成都21:12开。二环路北三段进站",
                "订单E930319763,常德明您已购6月29日K1152次11车9号下铺上海13:32开。候车地点：候车室6。【铁路客服】",
                "武晓燕的6月29日K1152次11车9号下铺车票退票成功。流水号2E930319763001001132555570。【铁路客服】"
        )
        private val messagesC = arrayOf(
                "您尾号7147交行信用卡06/05-07/04账单已生成，应还款￥3349.52，最低还款￥334.95，到期还款日07月20日。即日起至2017年12月31日，使用官方APP“买单吧” cc.bankcomm.com/khhk1s 跨行还款，即享还款手续费全免！【交通银行】"
        )

        private const val TAG = "PlaneTicketFilter"

        /**
         * The Calendar starts at the current time in the default time zone. It is read once for
         * "now" and then reused to hold the source time. Only a date whose year is at or before
         * 1970 is rewritten. In that case the month, day and time of day are kept, and only the
         * year is chosen.
         */
        fun toReminderTime(date: Date): Long {
            val sourceTime = date.time
            val time = Calendar.getInstance()
            val todayTime = time.timeInMillis
            val todayYear = time.get(Calendar.YEAR)

            // init
            time.setTimeInMillis(sourceTime)
            // Any year up to 1970 counts as missing, not only the epoch year itself.
            if (time[Calendar.YEAR] <= 1970) { // if there is no year part, try to solve
                time[Calendar.YEAR] = todayYear
                // The current-year date is still ahead. If it is more than 180 days ahead
                // (15,552,000,000 ms), the previous year is used. For example, on March 1 a
                // yearless December 20 is about 294 days ahead, so it resolves to last December. A
                // date within 180 days stays in this year.
                if (time.getTimeInMillis() > todayTime) { // the date in today, may be next year, if 6 month later, use last year
                    if (time.getTimeInMillis() - todayTime > (1000L * 60 * 60 * 24 * 180)) { // 6 month
                        time[Calendar.YEAR] = todayYear - 1
                    } else {
                        time[Calendar.YEAR] = todayYear
                    }
                } else { // the date has passed
                    // The current-year date is now or past, so next year is tried first. On
                    // December 1, a yearless January 10 lands about 40 days ahead and keeps next
                    // year. On March 1, a yearless February 1 would be about 337 days ahead, so it
                    // falls back to this year's, already passed, February 1.
                    time[Calendar.YEAR] = todayYear + 1
                    if (time.getTimeInMillis() - todayTime > (1000L * 60 * 60 * 24 * 180)) { // 6 month
                        time[Calendar.YEAR] = todayYear + 0
                    } else {
                        time[Calendar.YEAR] = todayYear + 1
                    }
                }
            }
            // Seconds and milliseconds are cleared on every path, yearless or not. Two times
            // within the same minute then give equal StartDate values, which is what
            // queryExisting's exact-start match compares.
            time[Calendar.SECOND] = 0
            time[Calendar.MILLISECOND] = 0
            return time.getTimeInMillis()
        }
    }
}
