package etalon.sports.ru.extension

import java.text.SimpleDateFormat

/** The app's date format: its locale follows the app language; screens apply their own pattern. */
var defaultDateFormat = SimpleDateFormat()
    /**
     * Only setDefaultDateFormat replaces it, so readers share one instance.
     */
    private set

fun setDefaultDateFormat(format: SimpleDateFormat) {
    defaultDateFormat = format
}
