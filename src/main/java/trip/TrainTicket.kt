/*
 * Holds one train ticket and turns it into a JSON object with keys prefixed "train_". The number,
 * departure time, both places and the seat must be given; the rest default to empty strings.
 */
package trip

import org.json.JSONObject

data class TrainTicket(
    val trainNumber: String,
    val trainDepartureTime: String,
    val trainCarriage: String = "",
    val trainStartPlace: String,
    val trainEndPlace: String,
    val trainTicketCheck: String = "",
    val trainOrderNumber: String = "",
    val trainTicketChange: String = "",
    val trainSeat: String
) {

    /**
     * Every field is written, so empty defaults appear as keys with an empty-string value.
     */
    fun toJson(): JSONObject {
        return JSONObject().apply {
            put("train_number", trainNumber)
            put("train_departure_time", trainDepartureTime)
            put("train_carriage", trainCarriage)
            put("train_start_place", trainStartPlace)
            put("train_end_place", trainEndPlace)
            put("train_seat", trainSeat)
            put("train_ticket_check", trainTicketCheck)
            put("train_order_number", trainOrderNumber)
            put("train_ticket_change", trainTicketChange)
        }
    }
}
