// Stand-in for the repository client library (com.seldevia.fc): written for this program from its callers.
package com.seldevia.operations;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfList;
import com.seldevia.fc.common.IDfList;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/** Exports each object's content to a file in a new temporary folder, named after the object. */
public class ExportOperation implements IDfExportOperation {
    private final List<IDfPersistentObject> objects = new ArrayList<IDfPersistentObject>();
    private final DfList nodes = new DfList();
    private final DfList errors = new DfList();

    public void setSession(IDfSession session) {
    }

    public void disableRegistryUpdates(boolean disable) {
    }

    public IDfExportNode add(IDfPersistentObject object) {
        objects.add(object);
        return null;
    }

    public boolean execute() throws DfException {
        File dir;
        try {
            dir = Files.createTempDirectory("bpd-export").toFile();
        } catch (IOException e) {
            throw new DfException("Cannot make an export folder: " + e.getMessage(), e);
        }
        for (IDfPersistentObject o : objects) {
            try {
                IDfSysObject s = (IDfSysObject) o;
                String name = s.getObjectName().replaceAll("[\\\\/:*?\"<>|]", "_");
                String ext = s.getFormat() != null && s.getFormat().getDOSExtension().length() > 0 ? "." + s.getFormat().getDOSExtension() : "";
                final File f = new File(dir, (name.length() == 0 ? s.getObjectId().getId() : name) + ext);
                try (InputStream in = s.getContent()) {
                    Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
                nodes.append((Object) new IDfExportNode() {
                    public String getFilePath() {
                        return f.getAbsolutePath();
                    }
                });
            } catch (IOException | DfException | ClassCastException e) {
                final String message = e.getMessage();
                errors.append((Object) new IDfOperationError() {
                    public String getMessage() {
                        return message;
                    }
                });
            }
        }
        return errors.getCount() == 0;
    }

    public IDfList getNodes() {
        return nodes;
    }

    public IDfList getErrors() {
        return errors;
    }
}
