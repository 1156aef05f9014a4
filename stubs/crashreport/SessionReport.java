// Stand-in for a crash reporter's report type (not served): a report id and its file.
package crashreport;

import java.io.File;

public interface SessionReport {
    String getReportId();

    File getReportFile();
}
