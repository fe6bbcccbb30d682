// Stand-in for the maker's OCM SDK class oracle.sysman.ccr.ocmSDK.diagUpload.DiagUploader,
// which can't be had; the support service is a folder. Only the members this program calls.
package oracle.sysman.ccr.ocmSDK.diagUpload;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.FileAlreadyExistsException;
import java.nio.file.Files;
import java.util.Properties;
import java.util.regex.Pattern;

import oracle.sysman.ccr.collector.install.ConnectionException;
import oracle.sysman.ccr.collector.install.NetworkConfiguration;
import oracle.sysman.ccr.common.exception.InvalidCredentialsException;
import oracle.sysman.ccr.common.exception.InvalidSRException;
import oracle.sysman.ccr.common.exception.SRClosedException;
import oracle.sysman.ccr.common.exception.SRFormatException;
import oracle.sysman.ccr.common.exception.network.ServerException;
import oracle.sysman.ccr.diagnostic.common.exception.AlreadyUploadedException;
import oracle.sysman.ccr.diagnostic.common.exception.DuplicateUploadException;

/**
 * Uploads a file to a service request: copies it into requests/NUMBER/files/ of the service
 * folder the network configuration reaches. While copying, the file is files/.NAME.part.
 */
public class DiagUploader {

    private static final Pattern SR_FORMAT = Pattern.compile("[0-9]+-[0-9]+");
    private static final int CHUNK = 64 * 1024;

    /**
     * Nothing to set up for a folder service; kept because the callers call it first.
     */
    public static void init() {
    }

    /**
     * Copies file into the service request, telling listener the progress.
     *
     * @param net how to reach the service
     * @param srNumber the request, digits, "-", digits (e.g. 3-1000000001)
     * @param user the support user
     * @param password the password's bytes in the platform charset
     * @param file the file to upload; its name is kept
     * @param listener told of each step, or null
     * @return the copy in the service folder
     * @throws InvalidCredentialsException user or password empty or not an account
     * @throws SRFormatException srNumber malformed
     * @throws ConnectionException net leads to no service folder
     * @throws ServerException the service's accounts or request record can't be read
     * @throws InvalidSRException the service holds no such request
     * @throws SRClosedException the request's status is not open
     * @throws DuplicateUploadException the request already holds a file of that name
     * @throws AlreadyUploadedException an upload of that name to the request is in progress
     * @throws IOException the file can't be read or copied
     */
    public File uploadFile(NetworkConfiguration net, String srNumber, String user,
            byte[] password, File file, UploadStatusListener listener)
            throws AlreadyUploadedException, DuplicateUploadException, SRClosedException,
            InvalidCredentialsException, SRFormatException, InvalidSRException,
            ConnectionException, ServerException, IOException {
        if (user == null || user.isEmpty() || password == null || password.length == 0) {
            throw new InvalidCredentialsException("user and password are required");
        }
        if (srNumber == null || !SR_FORMAT.matcher(srNumber.trim()).matches()) {
            throw new SRFormatException("malformed service request number: " + srNumber);
        }
        String sr = srNumber.trim();
        File service = net == null ? null : net.getServiceFolder();
        if (service == null) {
            throw new ConnectionException("no route leads to the support service");
        }

        String csis;
        try {
            csis = NetworkConfiguration.findAccount(service, user, new String(password));
        } catch (IOException e) {
            throw new ServerException("cannot read the service's accounts: " + e.getMessage());
        }
        if (csis == null) {
            throw new InvalidCredentialsException("user or password not accepted for " + user);
        }

        File requestDir = new File(new File(service, "requests"), sr);
        if (!requestDir.isDirectory()) {
            throw new InvalidSRException("the service holds no service request " + sr);
        }
        Properties request = new Properties();
        try (InputStream in = new FileInputStream(new File(requestDir, "request.properties"))) {
            request.load(in);
        } catch (IOException e) {
            throw new ServerException("cannot read the record of " + sr + ": " + e.getMessage());
        }
        String status = request.getProperty("status", "").trim();
        if (!"open".equalsIgnoreCase(status)) {
            throw new SRClosedException("service request " + sr + " is " + status);
        }

        String name = file.getName();
        File files = new File(requestDir, "files");
        File target = new File(files, name);
        if (target.exists()) {
            throw new DuplicateUploadException("service request " + sr + " already holds " + name);
        }
        if (!files.isDirectory() && !files.mkdirs()) {
            throw new IOException("cannot create " + files);
        }
        return copy(file, target, sr, listener);
    }

    /** Copies through files/.NAME.part, then renames it to target. */
    private static File copy(File file, File target, String sr, UploadStatusListener listener)
            throws AlreadyUploadedException, DuplicateUploadException, IOException {
        String name = file.getName();
        File part = new File(target.getParentFile(), "." + name + ".part");
        long size = file.length();
        int percent = 0;
        boolean done = false;
        try (InputStream in = new FileInputStream(file)) {
            try {
                Files.createFile(part.toPath());
            } catch (FileAlreadyExistsException e) {
                throw new AlreadyUploadedException("an upload of " + name + " to " + sr
                        + " is in progress");
            }
            try {
                tell(listener, name, sr, "started", 0);
                try (OutputStream out = new FileOutputStream(part)) {
                    byte[] buf = new byte[CHUNK];
                    long copied = 0;
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                        copied += n;
                        int now = size > 0 ? (int) Math.min(99, copied * 100 / size) : 0;
                        if (now > percent) {
                            percent = now;
                            tell(listener, name, sr, "in progress", percent);
                        }
                    }
                }
                try {
                    Files.move(part.toPath(), target.toPath());
                } catch (FileAlreadyExistsException e) {
                    throw new DuplicateUploadException("service request " + sr
                            + " already holds " + name);
                }
                done = true;
            } finally {
                if (!done) {
                    Files.deleteIfExists(part.toPath());
                    tell(listener, name, sr, "failed", percent);
                }
            }
        }
        tell(listener, name, sr, "completed", 100);
        return target;
    }

    private static void tell(UploadStatusListener listener, String name, String sr, String state,
            int percent) {
        if (listener != null) {
            listener.UploadStatusAlert(new UploadStatusEvent(name, sr, state, percent));
        }
    }
}
