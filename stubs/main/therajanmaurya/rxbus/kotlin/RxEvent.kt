// Small working replacement for the rxbus-kotlin library (not served): the events it carries.
package therajanmaurya.rxbus.kotlin

class RxEvent {
    data class EventByString(val type: String)
}
