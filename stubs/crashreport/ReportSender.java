// Stand-in for a crash reporter's report sender (not served); the app only casts to it.
package crashreport;

public interface ReportSender {
}
