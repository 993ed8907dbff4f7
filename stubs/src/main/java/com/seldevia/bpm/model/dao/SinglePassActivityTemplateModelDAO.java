// Stand-in for the process model library (com.seldevia.bpm.model): written for this program from its callers.
package com.seldevia.bpm.model.dao;

import com.seldevia.bpm.model.activity.ActivityTemplate;
import com.seldevia.bpm.model.docbase.IncompatibleVersionException;
import com.seldevia.bpm.model.impl.ModelStore;
import com.seldevia.bpm.model.validator.Diagnostics;
import com.seldevia.bpm.model.validator.Validator;
import com.seldevia.fc.client.IDfActivity;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

import java.io.IOException;

/** Keeps an activity template as the XML content of its dm_activity object. */
public class SinglePassActivityTemplateModelDAO {

    public static final SinglePassActivityTemplateModelDAO INSTANCE = new SinglePassActivityTemplateModelDAO();

    protected SinglePassActivityTemplateModelDAO() {
    }

    public IDfId create(IDfSession session, ActivityTemplate template, String folderPath)
            throws ActivityTemplateModelDAOException {
        try {
            IDfSysObject activity = (IDfSysObject) session.newObject("dm_activity");
            ModelStore.writeContent(activity, template.getName(), template);
            if (folderPath != null && folderPath.length() > 0) {
                activity.link(folderPath);
            }
            activity.save();
            return activity.getObjectId();
        } catch (DfException | IOException e) {
            throw new ActivityTemplateModelDAOException("Cannot create activity template " + template.getName()
                    + ": " + e.getMessage(), e);
        }
    }

    public void update(IDfSession session, ActivityTemplate template) throws ActivityTemplateModelDAOException {
        try {
            IDfSysObject activity = ModelStore.object(session, new com.seldevia.fc.common.DfId(template.getStorageId()));
            ModelStore.writeContent(activity, template.getName(), template);
            activity.save();
        } catch (DfException | IOException e) {
            throw new ActivityTemplateModelDAOException("Cannot save activity template " + template.getName()
                    + ": " + e.getMessage(), e);
        }
    }

    public ActivityTemplate read(IDfSession session, IDfId id) throws ActivityTemplateModelDAOException {
        try {
            IDfSysObject object = ModelStore.object(session, id);
            Object model = ModelStore.readContent(object);
            if (!(model instanceof ActivityTemplate)) {
                throw new ActivityTemplateModelDAOException("Object " + id.getId() + " does not hold an activity template");
            }
            ActivityTemplate template = (ActivityTemplate) model;
            refresh(object, template, id);
            return template;
        } catch (IncompatibleVersionException e) {
            throw new ActivityTemplateModelDAOException(e.getMessage(), e);
        } catch (DfException | IOException e) {
            throw new ActivityTemplateModelDAOException("Cannot read activity template " + id.getId() + ": "
                    + e.getMessage(), e);
        }
    }

    public void refreshModelWithStorageInfo(IDfSession session, ActivityTemplate template, IDfId id)
            throws ActivityTemplateModelDAOException {
        try {
            refresh(ModelStore.object(session, id), template, id);
        } catch (DfException e) {
            throw new ActivityTemplateModelDAOException("Cannot read activity template " + id + ": " + e.getMessage(), e);
        }
    }

    private void refresh(IDfSysObject object, ActivityTemplate template, IDfId id) throws DfException {
        template.setStorageId(id.getId());
        template.setDefinitionState(ModelStore.state(object));
    }

    public void delete(IDfSession session, IDfId id) throws ActivityTemplateModelDAOException {
        try {
            ModelStore.object(session, id).destroy();
        } catch (DfException e) {
            throw new ActivityTemplateModelDAOException("Cannot delete activity template " + id + ": " + e.getMessage(), e);
        }
    }

    /** Files the template also in folderPath (a palette folder). */
    public void link(IDfSession session, IDfId id, String folderPath) throws ActivityTemplateModelDAOException {
        try {
            IDfSysObject o = ModelStore.object(session, id);
            o.link(folderPath);
            o.save();
        } catch (DfException e) {
            throw new ActivityTemplateModelDAOException("Cannot link activity template " + id + ": " + e.getMessage(), e);
        }
    }

    /** Takes the template out of the folder (path or id). */
    public void unlink(IDfSession session, IDfId id, String folder) throws ActivityTemplateModelDAOException {
        try {
            IDfSysObject o = ModelStore.object(session, id);
            o.unlink(folder);
            o.save();
        } catch (DfException e) {
            throw new ActivityTemplateModelDAOException("Cannot unlink activity template " + id + ": " + e.getMessage(), e);
        }
    }

    public void setToDraft(IDfSession session, IDfId id) throws ActivityTemplateModelDAOException {
        try {
            IDfActivity a = activity(session, id);
            if (a.getDefinitionState() == 2) {
                a.uninstall();
            }
            if (a.getDefinitionState() != 0) {
                a.invalidate();
            }
        } catch (DfException e) {
            throw new ActivityTemplateModelDAOException("Cannot set activity template " + id + " to draft: "
                    + e.getMessage(), e);
        }
    }

    /** Checks the stored template; with no errors it becomes validated. */
    public void validate(IDfSession session, IDfId id) throws ActivityTemplateModelDAOException {
        ActivityTemplate template = read(session, id);
        Diagnostics diagnostics = Validator.validate(session, template);
        if (diagnostics.getSeverity() >= Diagnostics.ERROR) {
            throw new ActivityTemplateModelDAOException(diagnostics.getMessage(), diagnostics.toException("The activity template " + template.getName()));
        }
        try {
            IDfActivity a = activity(session, id);
            if (a.getDefinitionState() == 0) {
                a.validate();
            }
        } catch (DfException e) {
            throw new ActivityTemplateModelDAOException("Cannot validate activity template " + template.getName()
                    + ": " + e.getMessage(), e);
        }
    }

    public void install(IDfSession session, IDfId id) throws ActivityTemplateModelDAOException {
        try {
            if (activity(session, id).getDefinitionState() == 0) {
                validate(session, id);
            }
            IDfActivity a = activity(session, id);
            if (a.getDefinitionState() != 2) {
                a.install();
            }
        } catch (DfException e) {
            throw new ActivityTemplateModelDAOException("Cannot install activity template " + id + ": " + e.getMessage(), e);
        }
    }

    public void uninstall(IDfSession session, IDfId id) throws ActivityTemplateModelDAOException {
        try {
            IDfActivity a = activity(session, id);
            if (a.getDefinitionState() == 2) {
                a.uninstall();
            }
        } catch (DfException e) {
            throw new ActivityTemplateModelDAOException("Cannot uninstall activity template " + id + ": "
                    + e.getMessage(), e);
        }
    }

    private static IDfActivity activity(IDfSession session, IDfId id) throws DfException {
        return (IDfActivity) ModelStore.object(session, id);
    }
}
