// Stand-in for the maker's OCM SDK class oracle.sysman.ccr.ocmSDK.diagUpload.UploadStatusEvent,
// which can't be had; the support service is a folder. Only the members this program calls.
package oracle.sysman.ccr.ocmSDK.diagUpload;

/**
 * One step of an upload: which package, to which request, in what state, how far.
 */
public class UploadStatusEvent {

    private final String packageName;
    private final String srNumber;
    private final String state;
    private final int percentageCompleted;

    /**
     * @param packageName the uploaded file's name
     * @param srNumber the service request
     * @param state "started", "in progress", "completed" or "failed"
     * @param percentageCompleted 0 to 100
     */
    public UploadStatusEvent(String packageName, String srNumber, String state,
            int percentageCompleted) {
        this.packageName = packageName;
        this.srNumber = srNumber;
        this.state = state;
        this.percentageCompleted = percentageCompleted;
    }

    /** @return the uploaded file's name */
    public String getPackageName() {
        return packageName;
    }

    /** @return the service request number */
    public String getSRNumber() {
        return srNumber;
    }

    /** @return "started", "in progress", "completed" or "failed" */
    public String getState() {
        return state;
    }

    /** @return 0 to 100 */
    public int getPercentageCompleted() {
        return percentageCompleted;
    }
}
