/*
 * Holds one flight ticket and turns it into a JSON object with snake_case keys. Only the flight
 * number, departure time and the two places must be given; every other field defaults to an empty
 * string.
 */
package trip

import org.json.JSONObject

data class PlaneTicket(
    val flightNumber: String,
    val departureTime: String,
    val arrivalTime: String = "",
    val departurePlace: String,
    val arrivalPlace: String,
    val departureAirport: String = "",
    val arrivalAirport: String = "",
    val airline: String = "",
    val checkInOffice: String = "",
    val boardingGate: String = "",
    val seatNumber: String = "",
    val passenger: String = ""
) {
    /**
     * All twelve properties are written as strings, so fields left at their default still appear
     * as keys whose value is an empty string.
     */
    fun toJson(): JSONObject {

        return JSONObject().apply {
            put("flight_number", flightNumber)
            put("departure_time", departureTime)
            put("arrival_time", arrivalTime)
            put("departure_place", departurePlace)
            put("arrival_place", arrivalPlace)
            put("departure_airport", departureAirport)
            put("arrival_airport", arrivalAirport)
            put("airline", airline)
            put("check_in_office", checkInOffice)
            put("boarding_gate", boardingGate)
            put("seat_number", seatNumber)
            put("passenger", passenger)
        }
    }
}
