// Stand-in for the maker's OCM SDK interface oracle.sysman.ccr.ocmSDK.diagUpload.UploadStatusListener,
// which can't be had; the support service is a folder. Only the members this program calls.
package oracle.sysman.ccr.ocmSDK.diagUpload;

/**
 * Told of an upload's progress by DiagUploader.
 */
public interface UploadStatusListener {

    /**
     * @param event the package, request, state and percentage done
     */
    void UploadStatusAlert(UploadStatusEvent event);
}
