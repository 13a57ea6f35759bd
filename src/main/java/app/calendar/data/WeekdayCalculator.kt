/*
 * Both functions reduce year, month and day to one digit with the same modulo-10 formula and map
 * it to a day count; the second function adds 20.
 */
package app.calendar.data

class WeekdayCalculator {
    companion object {
        /**
         * 由年、月、日推算出模10的序号, 并据此计算偏移天数
         */
        fun computeWeekday(year: Int, month: Int, day: Int): Int {
            val c = year / 100
            val y = year % 100
            val valueW = (c * 4 + c / 4 + y * 5 + y / 4 + (month + 1) * 3 / 5 + day - 3) % 10
            // valueW values 0 to 7 give 7 down to 0, 8 gives 9, and 9 gives 8.
            return if (valueW <= 7) 7 - valueW else 7 + (10 - valueW)
        }

        /**
         * 与 computeWeekday 相同, 结果再加上20天
         */
        fun computeWeekdayOffset(year: Int, month: Int, day: Int): Int {
            val c = year / 100
            val y = year % 100
            val valueW = (c * 4 + c / 4 + y * 5 + y / 4 + (month + 1) * 3 / 5 + day - 3) % 10
            return if (valueW <= 7) 7 - valueW + 20 else 10 - valueW + 7 + 20
        }
    }
}
