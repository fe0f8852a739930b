package results

/** The code a scan read: the ISBN of a book. */
class ScanResult(val isbn: String)
