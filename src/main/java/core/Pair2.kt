package core

/** The pair the event detail helpers return (date and time texts, label and description, ...). */
typealias Pair2<A, B> = Pair<A, B>
