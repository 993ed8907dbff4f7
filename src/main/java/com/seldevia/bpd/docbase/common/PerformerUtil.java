/*
 * Converts between the workflow model's performer configurations and the simpler forms the editor
 * works with: integer performer-type codes, display name strings, routing-condition lists and
 * definition objects. Reading methods inspect a PerformerConfiguration, mostly a manual one
 * holding a PerformerList or an outbound one holding a single Performer, and branch on the
 * Performer subclass and on the kind of DataResolutionConfig attached to it. Creating methods
 * build Performers through ModelFactory.INSTANCE and fill in their resolution config from names
 * looked up in ExternalReferenceCache or AliasInfoMgr. The integer codes from getPerformerType are
 * read back by getPerformerFromPerformerType, getGroupPolicyFromPerformerType and
 * constructConditionReturnValuesFromThenPart, so a change to one mapping must be mirrored in the
 * others. Alias names are written as "%alias" or "%set.alias" and parsed back by getAliasName and
 * getAliasSetName.
 */
package com.seldevia.bpd.docbase.common;

import com.seldevia.bpd.docbase.AliasInfoMgr;
import com.seldevia.bpd.docbase.NewModelUtils;
import com.seldevia.bpd.docbase.desktop.ExternalReferenceCache;
import com.seldevia.bpd.docbase.desktop.SessionConfigMgrDesktop;
import com.seldevia.bpd.editor.ConditionStatementHelper;
import com.seldevia.bpd.editor.panel.ConditionThenPart;
import com.seldevia.bpd.editor.panel.ExpressionBuilder.ExpressionBuilderUtil;
import com.seldevia.bpd.editor.panel.IActivity;
import com.seldevia.bpd.model.DfPerformerConditionStatement;
import com.seldevia.bpd.model.DfRoutingCondition;
import com.seldevia.bpm.model.activity.Activity;
import com.seldevia.bpm.model.activity.ActivityDefinitionContainer;
import com.seldevia.bpm.model.activity.ActivityTemplate;
import com.seldevia.bpm.model.activity.AssignmentPolicy;
import com.seldevia.bpm.model.activity.DefaultInitiatePerformerConfiguration;
import com.seldevia.bpm.model.activity.Group;
import com.seldevia.bpm.model.activity.GroupPolicy;
import com.seldevia.bpm.model.activity.InboundInitiatePerformerConfiguration;
import com.seldevia.bpm.model.activity.InboundStepPerformerConfiguration;
import com.seldevia.bpm.model.activity.ManualPerformerConfiguration;
import com.seldevia.bpm.model.activity.OutboundPerformerConfiguration;
import com.seldevia.bpm.model.activity.Performer;
import com.seldevia.bpm.model.activity.PerformerConfiguration;
import com.seldevia.bpm.model.activity.PerformerList;
import com.seldevia.bpm.model.activity.PerformerOperation;
import com.seldevia.bpm.model.activity.SystemPerformerConfiguration;
import com.seldevia.bpm.model.activity.User;
import com.seldevia.bpm.model.activity.WorkQueue;
import com.seldevia.bpm.model.common.AliasResolveType;
import com.seldevia.bpm.model.common.AliasSetResolutionConfig;
import com.seldevia.bpm.model.common.ConditionStatement;
import com.seldevia.bpm.model.common.ConditionalResolutionConfig;
import com.seldevia.bpm.model.common.DQLResolutionConfig;
import com.seldevia.bpm.model.common.DataResolutionConfig;
import com.seldevia.bpm.model.common.DocumentumReference;
import com.seldevia.bpm.model.common.ExternalReference;
import com.seldevia.bpm.model.common.ExternalReferenceResolutionConfig;
import com.seldevia.bpm.model.common.PerformerType;
import com.seldevia.bpm.model.common.PredefinedResolutionConfig;
import com.seldevia.bpm.model.common.PreviousActivityPerfomerChosenResolutionConfig;
import com.seldevia.bpm.model.common.PreviousActivityPerfomerResolutionConfig;
import com.seldevia.bpm.model.common.ProcessDataResolutionConfig;
import com.seldevia.bpm.model.docbase.resolver.ResolverUtils;
import com.seldevia.bpm.model.factory.ModelFactory;
import com.seldevia.bpm.model.process.FlowType;
import com.seldevia.bpm.model.process.ProcessData;
import com.seldevia.bpm.model.process.SequenceFlow;
import com.seldevia.bpm.model.process.ServiceDefinitionContainer;
import com.seldevia.bpm.model.utils.DocbaseConfigUtils;
import com.seldevia.bpm.model.utils.ModelUtils;
import com.seldevia.bpm.rtutil.ActivityDefinition;
import com.seldevia.bps.MappingRule;
import com.seldevia.bps.ServiceDefinition;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds only static members and keeps no state between calls; the constants below are strings that
 * the name conversions either write into the model or compare against it.
 */
public class PerformerUtil {
    /**
     * Returned as the display name for previous-activity performers and for predefined performer
     * types that have no label of their own.
     */
    private static final String NA_STRING = "N/A";

    /**
     * Name given to a condition statement whose expression is null or empty, in place of a
     * numbered RouteCase name.
     */
    private static final String EXPN_CONDITION_NAME = "EXCEPTIONAL";

    /**
     * This constant and the two below are written as the type of new references in
     * constructConditionReturnValuesFromThenPart and createWorkQueue, and are compared against
     * getDocumentumType when return values are read back, so both sides must use the same strings.
     */
    private static final String DM_GROUP = "dm_group";

    private static final String DMC_WORKQUEUE = "dmc_workqueue";

    private static final String DM_USER = "dm_user";

    /**
     * A performer object id that is null or equal to this value sends getPerformerNameString to
     * the session-based lookup instead of the cache.
     */
    private static final String NULL_OBJECT_ID = "0000000000000000";

    /**
     * Reads the performer configuration from the editor activity and classifies it with the
     * overload below.
     */
    public static int getPerformerType(final IActivity activity) {
        return getPerformerType(activity.getPerformerConfig());
    }

    /**
     * Maps a configuration to an editor code: 0 supervisor or default initiate, 1 other predefined
     * user, 2 previous-activity performer, 3 any other user resolution and both inbound configs,
     * 4, 5 and 6 for groups, 8 parallel, 9 sequential, 10 work queue. A null configuration fails
     * every instanceof test and reaches the final RuntimeException, as does any unlisted
     * configuration type.
     */
    public static int getPerformerType(final PerformerConfiguration pc) {
        final int returnValue;

        // For manual configurations the assignment policy decides first; only NOT_APPLICABLE looks
        // at an individual performer, while parallel and sequential lists get their code without
        // their performers being inspected.
        if (pc instanceof ManualPerformerConfiguration) {
            final PerformerList performerList =
                    ((ManualPerformerConfiguration) pc).getPerformerList();

            final AssignmentPolicy assignmentPolicy =
                    performerList.getAssignmentPolicy();
            if (assignmentPolicy == AssignmentPolicy.NOT_APPLICABLE) {

                // A null list throws the RuntimeException below, but an empty list is not caught
                // there: get(0) throws IndexOutOfBoundsException instead.
                final List performers = performerList.getPerformers();
                // only the first performer is considered here
                if (performers != null) {
                    final Performer performer =
                            (Performer) performers.get(0);
                    if (performer != null) {
                        if (performer instanceof User) {
                            // Example: a User whose predefined type is SUPERVISOR yields 0, while
                            // ALL_PERFORMERS or dm_world-style ALL_USERS yields 1.
                            if (performer.getDataResolutionConfig() instanceof PredefinedResolutionConfig) {
                                final PredefinedResolutionConfig drc =
                                        (PredefinedResolutionConfig) performer.getDataResolutionConfig();
                                final PerformerType pt = drc.getType();
                                if (pt.equals(PerformerType.SUPERVISOR)) {
                                    returnValue = 0;
                                } else {
                                    returnValue = 1;
                                }
                            } else if (performer.getDataResolutionConfig() instanceof PreviousActivityPerfomerResolutionConfig) {
                                // Code 2 is chosen only for
                                // PreviousActivityPerfomerResolutionConfig; the related
                                // chosen-by-previous-activity config is not tested here and falls
                                // through to 3.
                                returnValue = 2;
                            } else {
                                // Every other user resolution, such as an external reference, an
                                // alias, process data or a condition, is grouped under 3.
                                returnValue = 3;
                            }
                        } else if (performer instanceof Group) {
                            final Group group = (Group) performer;
                            // ANY maps to 5 and LEAST_LOADED to 6; ALL and any other policy fall
                            // to 4, which is the inverse of getGroupPolicyFromPerformerType.
                            switch (group.getPolicy()) {
                            case ANY:
                                returnValue = 5;
                                break;

                            case LEAST_LOADED:
                                returnValue = 6;
                                break;
                            default:
                                returnValue = 4;
                                break;
                            }
                        } else if (performer instanceof WorkQueue) {
                            // Work queues get 10 whatever their resolution config is, so a
                            // process-data queue and a named queue share one code.
                            returnValue = 10;
                        }
                        else { // we have found a performer but it
                            // is none of User, Group or Queue
                            // we dont know how to handle this
                            throw new RuntimeException(
                                    "Could not determine performer");
                        }
                    } else {// the first performer is null,
                        // this is an error
                        throw new RuntimeException(
                                "Could not determine performer");
                    }
                } else {
                    // it is null!!
                    throw new RuntimeException(
                            "Could not determine performer");
                }
            } else if (assignmentPolicy == AssignmentPolicy.PARALLEL) {
                // Parallel lists give 8 and sequential lists give 9; any other assignment policy
                // value throws below.
                returnValue = 8;
            } else if (assignmentPolicy == AssignmentPolicy.SEQUENTIAL) {
                returnValue = 9;
            } else {
                throw new RuntimeException(
                        "Could not determine performer");
            }

        } else // is this an outbound performer configuration?
        if (pc instanceof OutboundPerformerConfiguration) {
            // An outbound configuration holds a single performer, which is classified with the
            // same predefined, previous-activity and other tests as a manual User, but without
            // checking its subclass, so an outbound group is also scored 0 to 3.
            final Performer performer =
                    ((OutboundPerformerConfiguration) pc).getPerformer();
            if (performer.getDataResolutionConfig() instanceof PredefinedResolutionConfig) {
                final PredefinedResolutionConfig drc =
                        (PredefinedResolutionConfig) performer.getDataResolutionConfig();
                final PerformerType pt = drc.getType();
                if (pt.equals(PerformerType.SUPERVISOR)) {
                    returnValue = 0;
                } else {
                    returnValue = 1;
                }
            } else if (performer.getDataResolutionConfig() instanceof PreviousActivityPerfomerResolutionConfig) {
                returnValue = 2;
            } else {
                returnValue = 3;
            }
        } else if (pc instanceof InboundInitiatePerformerConfiguration) {
            // Both inbound configuration kinds are reported as 3, the same as a user with an
            // ordinary resolution.
            returnValue = 3;
        } else if (pc instanceof InboundStepPerformerConfiguration) {
            returnValue = 3;
        } else if (pc instanceof DefaultInitiatePerformerConfiguration) {
            returnValue = 0;
        } else {
            // Reached for null and for every configuration type not listed above.
            throw new RuntimeException(
                    "Could not determine performer");
        }
        return returnValue;
    }

    /**
     * Returns an empty list for configuration types other than manual and outbound, so callers can
     * iterate the result without a null check.
     */
    public static List<String> getUserNames(
            final PerformerConfiguration performerConf) {
        final List userNameList = new ArrayList();

        if (performerConf instanceof ManualPerformerConfiguration) {
            final PerformerList pl =
                    ((ManualPerformerConfiguration) performerConf).getPerformerList();
            // Manual configurations contribute the names of their performers through the private
            // overload, which drops null names.
            userNameList.addAll(getUserNames(pl));
        } else if (performerConf instanceof OutboundPerformerConfiguration) {
            final Performer performer =
                    ((OutboundPerformerConfiguration) performerConf).getPerformer();

            // The outbound name is added even when getPerformerNameString returns null, so this
            // list can hold a single null entry.
            userNameList.add(getPerformerNameString(performer));
        }

        return userNameList;
    }

    /**
     * Keeps the order of the performer list but skips performers whose name resolves to null, so
     * the result can be shorter than the list and its indexes need not match performer positions.
     */
    private static List<String> getUserNames(final PerformerList pl) {
        final List retValue = new ArrayList();
        for (final Iterator iter = pl.getPerformers().iterator(); iter.hasNext();) {
            final Performer p = (Performer) iter.next();
            String performerName = null;

            performerName = getPerformerNameString(p);
            if (performerName != null) {
                retValue.add(performerName);
            }
        }
        return retValue;
    }

    /**
     * Produces the display string stored in the editor for one performer, chosen by the kind of
     * its resolution config; for resolution kinds not handled below, and for failed lookups, the
     * result is null.
     */
    public static String getPerformerNameString(final Performer performer) {
        String performerName = null;

        final DataResolutionConfig drc =
                performer.getDataResolutionConfig();

        if (drc instanceof PredefinedResolutionConfig) {
            // Predefined performers become labels such as SUPERVISOR or dm_world, which
            // isSpecialPerformerString and createSpecialPerformer recognise.
            performerName =
                    getSpecialUserNameFromDRC((PredefinedResolutionConfig) drc);
        } else if (drc instanceof PreviousActivityPerfomerResolutionConfig) {
            performerName = NA_STRING;
        } else if (drc instanceof PreviousActivityPerfomerChosenResolutionConfig) {
            // Chosen-by-previous-activity performers get one fixed marker for users and another
            // for every other performer subclass.
            if (performer instanceof User) {
                performerName = "%__wfm_user__";
            } else {
                performerName = "%__wfm_group__";
            }
        } else if (drc instanceof ExternalReferenceResolutionConfig) {
            final ExternalReferenceResolutionConfig extRefRC =
                    (ExternalReferenceResolutionConfig) drc;
            final ExternalReference er = extRefRC.getReference();
            // The reference is cast to DocumentumReference, so any other ExternalReference kind
            // throws ClassCastException here.
            final DocumentumReference dr = (DocumentumReference) er;
            final String performerObjectID = dr.getObjectId();
            // With a usable id, the name comes from the cache by performer subclass; a subclass
            // other than the three listed leaves the name null.
            if (performerObjectID != null
                    && !performerObjectID.equals(NULL_OBJECT_ID)) {
                if (performer instanceof User) {
                    performerName =
                            ExternalReferenceCache.getUserNameForObjectId(performerObjectID);
                } else if (performer instanceof Group) {
                    performerName =
                            ExternalReferenceCache.getGroupNameForObjectId(performerObjectID);
                } else if (performer instanceof WorkQueue) {
                    performerName =
                            ExternalReferenceCache.getQueueNameForObjectId(performerObjectID);
                }
            } else {
                // no object id: resolve the name through the docbase
                try {
                    // Without a usable id the name is resolved through ResolverUtils with the
                    // current desktop session; a DfException is swallowed, so the result stays
                    // null.
                    performerName =
                            ResolverUtils.getPerformerName(
                                    SessionConfigMgrDesktop.getSession(),
                                    (DocumentumReference) extRefRC
                                            .getReference());
                } catch (DfException ex) {
                    // we have tried but failed to get the performer name.
                    // let the performer name be null
                }
            }

        } else if (drc instanceof ConditionalResolutionConfig) {
            // Conditional performers are shown as a fixed marker; their conditions are read
            // separately through getPerformerConditions.
            performerName =
                    "dm_bpm_use_condition_performer";
        } else if (drc instanceof ProcessDataResolutionConfig) {
            final ProcessDataResolutionConfig pdresConf =
                    (ProcessDataResolutionConfig) drc;
            // The process-data leaf node is turned into a string and wrapped in expression-builder
            // markers; createSpecificUser, createGroup and createWorkQueue recognise this form
            // with isProcessDataExpression and strip the markers again.
            final String unresolvedExpr =
                    NewModelUtils.getStringRepresentation(pdresConf
                            .getDataLeafNode());
            performerName =
                    ExpressionBuilderUtil.decorateWithMarkers(unresolvedExpr);
        } else if (drc instanceof AliasSetResolutionConfig) {
            final AliasSetResolutionConfig asResConf =
                    (AliasSetResolutionConfig) drc;
            final AliasResolveType resolveType =
                    asResConf.getResolveType();
            // Only NORMAL resolution encodes an alias set: set "Approvers" with alias "mgr"
            // becomes "%Approvers.mgr", and without a set it becomes "%mgr".
            if (resolveType == AliasResolveType.NORMAL) {
                String aliasSetName = null;
                final ExternalReference aliasSetER =
                        asResConf.getAliasSet();
                final String aliasName = asResConf.getAliasName();
                if (aliasSetER != null) {
                    final DocumentumReference dr =
                            (DocumentumReference) aliasSetER;
                    final String aliasSetID = dr.getObjectId();
                    // The alias set is stored as a reference holding an object id, so its name is
                    // looked up through AliasInfoMgr before it goes into the string.
                    aliasSetName =
                            AliasInfoMgr.getInstance().getNameFromAliasSetId(
                                    aliasSetID);
                    performerName =
                            "%"
                                    + aliasSetName
                                    + "."
                                    + aliasName;
                } else {
                    performerName =
                            "%"
                                    + aliasName;
                }
            } else {
                // PACKAGE and PREV_PERFORMER resolutions always give "%alias" with no set part, so
                // getAliasSetName returns null for them.
                final String aliasName = asResConf.getAliasName();
                performerName =
                        "%"
                                + aliasName;
            }
        }
        return performerName;
    }

    /**
     * Maps a predefined performer type to its label; these labels are the strings
     * isSpecialPerformerString accepts and createSpecialPerformer turns back into types, and every
     * other type becomes N/A.
     */
    private static String getSpecialUserNameFromDRC(
            final PredefinedResolutionConfig drc) {
        String specialUserName = null;
        final PerformerType type = drc.getType();
        if (type == PerformerType.SUPERVISOR) {
            specialUserName = "SUPERVISOR";
        } else if (type == PerformerType.ALL_PERFORMERS) {
            specialUserName = "ALL_PERFORMERS";
        } else if (type == PerformerType.PERFORMERS_WITH_INCOMPLETE_TASK) {
            specialUserName = "INCOMPLETE_PERFORMERS";
        } else if (type == PerformerType.PERFORMERS_WITH_INCOMPLETE_TASK) {
            specialUserName = "INCOMPLETE_PERFORMERS";
        } else if (type == PerformerType.ALL_USERS) {
            // ALL_USERS is written as "dm_world", and createSpecialPerformer maps "dm_world" back
            // to ALL_USERS.
            specialUserName = "dm_world";
        } else {
            specialUserName = NA_STRING;
        }
        return specialUserName;
    }

    /**
     * Scans every performer of a manual configuration and returns the module name of the first
     * work queue that has a task priority module; other configuration types, lists without one and
     * null performer lists give null.
     */
    public static String getTaskPriorityModuleName(
            final PerformerConfiguration perfConf) {
        String taskPriorityModuleName = null;
        if (perfConf instanceof ManualPerformerConfiguration) {
            final ManualPerformerConfiguration mpc =
                    (ManualPerformerConfiguration) perfConf;
            final PerformerList pl = mpc.getPerformerList();
            final List performers = pl.getPerformers();
            // the first work queue with a priority module wins
            if (performers != null) {
                for (final Iterator iter = performers.iterator(); iter.hasNext();) {
                    final Performer performer = (Performer) iter.next();

                    if (performer instanceof WorkQueue) {
                        final DocumentumReference dr =
                                (DocumentumReference) ((WorkQueue) performer)
                                        .getTaskPriorityModule();
                        if (dr != null) {
                            // The module reference stores an object id, so the display name is
                            // fetched from the cache by that id.
                            taskPriorityModuleName =
                                    ExternalReferenceCache
                                            .getModuleNameForId(dr
                                                    .getObjectId());
                            // Stops at the first work queue with a module, so later queues in the
                            // same list are never consulted.
                            break;
                        }
                    }
                }
            }
        }

        return taskPriorityModuleName;
    }

    /**
     * Inverse of getTaskPriorityModuleName: looks up the module id for the chosen name and wraps
     * it in a new reference of type "dmc_module", whatever id the cache returns.
     */
    public static ExternalReference getTaskPriorityModuleId(
            final String selectedModule) {
        final String moduleId =
                ExternalReferenceCache
                        .getModuleIdForModuleName(selectedModule);
        return ModelFactory.INSTANCE.createDocumentumReference(
                        "dmc_module", moduleId);
    }

    /**
     * Names that look like process-data expressions become process-data users; every other name is
     * treated as a user name and looked up in the cache.
     */
    public static User createSpecificUser(
            final String specificUserName) {
        if (isProcessDataExpression(specificUserName)) {
            return createProcessDataUserPerformer(specificUserName);
        }
        return createUserPerformer(specificUserName);
    }

    /**
     * The performer-type code chooses the subclass through getPerformerFromPerformerType, and the
     * int resolve type is converted by getAliasResolveType (1 PACKAGE, 2 PREV_PERFORMER, anything
     * else NORMAL); the set reference, alias name and package name are stored as given.
     */
    public static Performer createAliasPerformer(
            final ExternalReference invalidUserRef,
            final String invalidAliasName,
            final int resolveType,
            final String invalidPackageName,
            final int performerType) {
        final Performer performer =
                getPerformerFromPerformerType(performerType);

        final AliasSetResolutionConfig asrConfig =
                ModelFactory.INSTANCE.createAliasSetResolutionConfig();
        // The config is attached before it is filled; the setters below act on the same object, so
        // the performer sees every value set afterwards.
        performer.setDataResolutionConfig(asrConfig);

        asrConfig.setAliasSet(invalidUserRef);
        asrConfig.setAliasName(invalidAliasName);
        asrConfig.setResolvePackageName(invalidPackageName);
        asrConfig.setResolveType(getAliasResolveType(resolveType));

        return performer;
    }

    /**
     * Turns a code from getPerformerType back into a blank performer: 4, 5 or 6 give a group with
     * the matching policy, 10 gives a work queue, and every other code, including 8, 9 and -1,
     * gives a blank user.
     */
    private static Performer getPerformerFromPerformerType(
            final int performerType) {
        final Performer performer;
        if (performerType == 4 || performerType == 5
                || performerType == 6) {
            performer = ModelFactory.INSTANCE.createBlankGroup();
            final Group group = (Group) performer;
            group
                    .setPolicy(
                            getGroupPolicyFromPerformerType(performerType));
        } else if (performerType == 10) {
            performer = ModelFactory.INSTANCE.createBlankWorkQueue();
        }
        else {
            performer = ModelFactory.INSTANCE.createBlankUser();
        }
        return performer;
    }

    /**
     * Inverse of the 0, 1, 2 values returned by getResolveType; unknown values map to NORMAL, so 0
     * and, for example, 7 produce the same result.
     */
    private static AliasResolveType getAliasResolveType(
            final int prevResolveType) {
        final AliasResolveType returnValue;
        switch (prevResolveType) {
        case 1:
            returnValue = AliasResolveType.PACKAGE;
            break;

        case 2:
            returnValue = AliasResolveType.PREV_PERFORMER;
            break;

        default:
            returnValue = AliasResolveType.NORMAL;
            break;

        }
        return returnValue;
    }

    /**
     * Requires that createBlankSpecificUser returns a user whose resolution config is an
     * ExternalReferenceResolutionConfig holding a DocumentumReference; the casts below throw
     * ClassCastException otherwise.
     */
    public static User createUserPerformer(final String userName) {
        final User user =
                ModelFactory.INSTANCE.createBlankSpecificUser();
        final String selectedUserID =
                ExternalReferenceCache.getObjectIdForUserName(userName);
        final DataResolutionConfig dresConf =
                user.getDataResolutionConfig();
        final ExternalReferenceResolutionConfig extRefConf =
                (ExternalReferenceResolutionConfig) dresConf;
        final DocumentumReference setLocRef =
                (DocumentumReference) extRefConf.getReference();
        // The factory's reference is updated in place with the id the cache returns for the name,
        // so no new reference object is created.
        setLocRef.setObjectId(selectedUserID);
        return user;
    }

    /**
     * The markers are stripped before the expression is parsed into a data leaf node, because the
     * leaf node stores only the bare expression and getPerformerNameString adds the markers again
     * when displaying it.
     */
    public static User createProcessDataUserPerformer(
            final String userProcessDataExpn) {
        final User user =
                ModelFactory.INSTANCE.createSpecificUserWithProcessDataResolutionConfig();
        final String processExpr =
                ExpressionBuilderUtil.stripMarkers(userProcessDataExpn);

        final ProcessDataResolutionConfig resolutionConf =
                (ProcessDataResolutionConfig) user
                        .getDataResolutionConfig();
        resolutionConf.setDataLeafNode(
                NewModelUtils.constructDataLeafNode(processExpr));
        return user;
    }

    /**
     * Builds one user per name through createSpecificUser, keeping the input order; a name listed
     * twice yields two separate performers.
     */
    public static List<Performer> createPerformerListFromNames(
            final List<String> performerNames) {
        final List performerList = new ArrayList();
        for (final Iterator iter = performerNames.iterator(); iter.hasNext();) {
            final String performerName = (String) iter.next();
            final Performer performer =
                    createSpecificUser(performerName);
            performerList.add(performer);
        }
        return performerList;
    }

    /**
     * Uses the first performer whose config is a previous-activity performer resolution and
     * returns its activity's name; the loop stops at that performer even when its activity is
     * null, in which case the result is null.
     */
    public static String getPrevActPerformerActName(
            final PerformerConfiguration pc) {
        String prevActPerfActivityName = null;
        if (pc instanceof ManualPerformerConfiguration) {
            final PerformerList performerList =
                    ((ManualPerformerConfiguration) pc).getPerformerList();
            // the first performer of type
            // PreviousActivityPerfomerResolutionConfig is used
            for (final Iterator iter =
                    performerList.getPerformers().iterator(); iter
                    .hasNext();) {
                final Performer performer = (Performer) iter.next();
                final DataResolutionConfig drc =
                        performer.getDataResolutionConfig();
                if (drc instanceof PreviousActivityPerfomerResolutionConfig) {
                    final PreviousActivityPerfomerResolutionConfig pApDRC =
                            (PreviousActivityPerfomerResolutionConfig) drc;
                    final Activity prevActPerf = pApDRC.getActivity();
                    if (prevActPerf != null) {
                        prevActPerfActivityName = prevActPerf.getName();
                    }
                    break;
                }
            }
        }

        return prevActPerfActivityName;
    }

    /**
     * Returns -1 when no previous-activity performer exists or the configuration is not manual, 1
     * when the first such performer assigns to all performers, and 0 otherwise.
     */
    public static int getPrevActPerformerOption(
            final PerformerConfiguration pc) {
        int prevActPerfOption = -1;
        if (pc instanceof ManualPerformerConfiguration) {
            final PerformerList performerList =
                    ((ManualPerformerConfiguration) pc).getPerformerList();
            // the first performer of type
            // PreviousActivityPerfomerResolutionConfig is used
            for (final Iterator iter =
                    performerList.getPerformers().iterator(); iter
                    .hasNext();) {
                final Performer performer = (Performer) iter.next();
                final DataResolutionConfig drc =
                        performer.getDataResolutionConfig();
                if (drc instanceof PreviousActivityPerfomerResolutionConfig) {
                    final PreviousActivityPerfomerResolutionConfig pApDRC =
                            (PreviousActivityPerfomerResolutionConfig) drc;
                    prevActPerfOption =
                            pApDRC.isAssignToAllPerformers() ? 1
                                    : 0;
                    break;
                }
            }
        }
        return prevActPerfOption;
    }

    /**
     * Creates one group per name through createGroup and applies the same policy to each, so mixed
     * policies within one list cannot be produced here.
     */
    public static List<Performer> createPerformerListFromGroupName(
            final List<String> groupNameList,
            final GroupPolicy groupPolicy) {
        final List performerList = new ArrayList();
        final Iterator iter = groupNameList.iterator();
        while (iter.hasNext()) {
            final String groupName = (String) iter.next();
            final Group group = createGroup(groupName);
            group.setPolicy(groupPolicy);
            performerList.add(group);
        }
        return performerList;
    }

    /**
     * Names in process-data form become process-data groups; all others are treated as group names
     * looked up in the cache.
     */
    public static Group createGroup(final String pName) {
        if (isProcessDataExpression(pName)) {
            return createProcessDataGroupPerformer(pName);
        }
        return createGroupPerformer(pName);
    }

    /**
     * Unlike createProcessDataUserPerformer, this starts from a blank group and attaches a freshly
     * created process-data config instead of casting the factory default.
     */
    private static Group createProcessDataGroupPerformer(
            final String groupPerformer) {
        final Group group =
                ModelFactory.INSTANCE.createBlankGroup();

        final String processExpr =
                ExpressionBuilderUtil.stripMarkers(groupPerformer);
        final ProcessDataResolutionConfig resolutionConf =
                ModelFactory.INSTANCE.createProcessDataResolutionConfig();
        resolutionConf.setDataLeafNode(
                NewModelUtils.constructDataLeafNode(processExpr));
        group.setDataResolutionConfig(resolutionConf);
        return group;
    }

    /**
     * Mirrors createUserPerformer: it relies on createGroupPerformer returning a group with an
     * ExternalReferenceResolutionConfig and DocumentumReference, and sets the reference's id to
     * the cached id for the group name.
     */
    private static Group createGroupPerformer(final String groupName) {
        final Group group =
                ModelFactory.INSTANCE.createGroupPerformer();
        final String selectedUserID =
                ExternalReferenceCache.getObjectIdForGroupName(groupName);
        final DataResolutionConfig dresConf =
                group.getDataResolutionConfig();
        final ExternalReferenceResolutionConfig extRefConf =
                (ExternalReferenceResolutionConfig) dresConf;
        final DocumentumReference setLocRef =
                (DocumentumReference) extRefConf.getReference();
        setLocRef.setObjectId(selectedUserID);
        return group;
    }

    /**
     * Creates one work queue per name through createWorkQueue, keeping the input order and any
     * duplicates.
     */
    public static List<Performer> createPerformerListFromWorkQueueName(
            final List<String> queueNameList) {
        final List performerList = new ArrayList();

        final Iterator iter = queueNameList.iterator();
        while (iter.hasNext()) {
            final String queueName = (String) iter.next();
            final Performer wq = createWorkQueue(queueName);

            performerList.add(wq);
        }
        return performerList;
    }

    /**
     * Builds the resolution config itself rather than editing a factory default: a process-data
     * config for marked expressions, or otherwise an external reference of type DMC_WORKQUEUE to
     * the cached id for the queue name.
     */
    private static Performer createWorkQueue(final String queueName) {
        final WorkQueue workQueue =
                ModelFactory.INSTANCE.createBlankWorkQueuePerformer();

        if (isProcessDataExpression(queueName)) {
            final ProcessDataResolutionConfig resolutionConf =
                    ModelFactory.INSTANCE.createProcessDataResolutionConfig();

            final String processExpr =
                    ExpressionBuilderUtil.stripMarkers(queueName);

            resolutionConf.setDataLeafNode(
                    NewModelUtils.constructDataLeafNode(processExpr));
            workQueue.setDataResolutionConfig(resolutionConf);

        } else {

            final String selectedQueueID =
                    ExternalReferenceCache
                            .getObjectIdForQueueName(queueName);

            final DocumentumReference setLocRef =
                    ModelFactory.INSTANCE.createDocumentumReference(
                            DMC_WORKQUEUE,
                            selectedQueueID);

            final ExternalReferenceResolutionConfig extRefConf =
                    ModelFactory.INSTANCE.createExternalReferenceResolutionConfig();
            extRefConf.setReference(setLocRef);
            workQueue.setDataResolutionConfig(extRefConf);
        }

        return workQueue;
    }

    /**
     * Creates a service definition with fixed names, an empty property map and empty input and
     * output mapping-rule arrays.
     */
    public static ServiceDefinition createBlankWorkQueueServiceDefinition() {
        return new ServiceDefinition(
                "WorkQueue Skills",
                "WQSkillsRuntimeModule",
                "WQSkillsDesignModule",
                new HashMap(), new MappingRule[0], new MappingRule[0]);
    }

    /**
     * Looks only at the first performer of a manual configuration; when it is a work queue with a
     * skill-set container, that container's definition is returned, and in every other case the
     * result is null.
     */
    public static ServiceDefinition getWQServiceDefinition(
            final PerformerConfiguration perConfig) {

        if (perConfig instanceof ManualPerformerConfiguration) {

            final ManualPerformerConfiguration manualConfig =
                    (ManualPerformerConfiguration) perConfig;
            final PerformerList performerList =
                    manualConfig.getPerformerList();
            final List performers = performerList.getPerformers();
            // The emptiness check keeps get(0) from throwing on a manual configuration without
            // performers.
            if (performers != null && !performers.isEmpty()) {
                final Performer performer = (Performer) performers.get(0);

                if (performer instanceof WorkQueue) {
                    final WorkQueue wq = (WorkQueue) performer;
                    final ServiceDefinitionContainer container =
                            wq.getSkillSetServiceDefContainer();
                    if (container != null) {
                        return container.getServiceDefinition();
                    }
                }
            }

        }

        return null;
    }

    /**
     * Creates a performer of the subclass given by the code, attaches a new conditional resolution
     * config and appends one condition statement per routing condition.
     */
    public static Performer createConditionalPerformer(
            final List<DfRoutingCondition> selectedConditions,
            final int performerType) {
        final Performer performer =
                getPerformerFromPerformerType(performerType);
        performer
                .setDataResolutionConfig(ModelFactory.INSTANCE
                        .createConditionalResolutionConfig());

        final List conditionStatementList =
                createConditionStatementList(
                        selectedConditions,
                        performerType);
        // Reads back the config attached two statements above so that its conditions list can be
        // filled.
        final ConditionalResolutionConfig conditionResolverConf =
                (ConditionalResolutionConfig) performer
                        .getDataResolutionConfig();
        conditionResolverConf.getConditions().addAll(
                conditionStatementList);

        return performer;
    }

    /**
     * Maps group codes 4, 5 and 6 to ALL, ANY and LEAST_LOADED, the reverse of the group switch in
     * getPerformerType; other codes fall back to ALL.
     */
    private static GroupPolicy getGroupPolicyFromPerformerType(final int pt) {
        final GroupPolicy grpPolicy;
        switch (pt) {
        case 4:
            grpPolicy = GroupPolicy.ALL;
            break;

        case 5:
            grpPolicy = GroupPolicy.ANY;
            break;

        case 6:
            grpPolicy = GroupPolicy.LEAST_LOADED;
            break;

        default:
            grpPolicy = GroupPolicy.ALL;
            break;
        }
        return grpPolicy;
    }

    /**
     * Converts each routing condition into a condition statement, keeping the input order, with
     * return values built from the condition's then part.
     */
    private static List<ConditionStatement> createConditionStatementList(
            final List<DfRoutingCondition> conditionList,
            final int performerType) {
        final List condStmtList = new ArrayList();
        int count = 0;
        final Iterator iter = conditionList.iterator();
        while (iter.hasNext()) {
            final DfRoutingCondition dfRoutingCondition =
                    (DfRoutingCondition) iter.next();

            // CreateConditionStatement
            final ConditionStatement condStmt =
                    ModelFactory.INSTANCE.createConditionStatement();

            // The counter increments for every condition, including ones without an expression, so
            // numbering can have gaps: expressions [a, "", b] give RouteCase0, EXCEPTIONAL and
            // RouteCase2.
            final String routingName;
            final String conditionExpression =
                    dfRoutingCondition.getConditionStatement();
            // if expression is not null and not ""
            if (conditionExpression != null
                    && !conditionExpression.equals(""))// $NON-NLS-1$
            {
                routingName = "RouteCase" + count; // $NON-NLS-1$
            } else {
                routingName = EXPN_CONDITION_NAME;
            }

            condStmt.setName(routingName);

            // The expression is stored as given, including null or empty, even when the statement
            // is named EXCEPTIONAL.
            condStmt.setConditionExpression(conditionExpression);
            // Add ThenPart
            final List returnValuesList =
                    constructConditionReturnValuesFromThenPart(
                            dfRoutingCondition.getThenPart(),
                            performerType);
            condStmt.getReturnValues().addAll(returnValuesList);

            // add condition statement to the list
            condStmtList.add(condStmt);
            count++;
        }

        return condStmtList;

    }

    /**
     * Converts an editor then part into resolution configs: type -30 gives a single DQL config
     * built from the then part's query, type -20 converts its list of names, and any other type,
     * or a -20 part with a null name list, gives null.
     */
    private static List<DataResolutionConfig> constructConditionReturnValuesFromThenPart(
            final ConditionThenPart thenPart,
            final int performerType) {
        final List valuesList = new ArrayList();

        final int thenPartType = thenPart.getType();
        if (thenPartType == -30) {
            final DQLResolutionConfig dqlDataRes =
                    ModelFactory.INSTANCE.createDQLDataResolutionConfig();
            dqlDataRes.setQuery(thenPart.getDqlQuery());
            valuesList.add(dqlDataRes);
            return valuesList;
        } else if (thenPartType == -20) {
            final List usernames = thenPart.getUserNames();
            if (usernames != null) {
                // An empty name list skips all conversion and returns an empty list rather than
                // null.
                if (!usernames.isEmpty()) {

                    // check the only first entry as other would be of same type
                    final String firstEntry = (String) usernames.get(0);

                    // Only the first entry is classified, and every entry is then converted the
                    // same way, so a list mixing forms is handled entirely by the first entry's
                    // form.
                    if (DfRoutingCondition
                            .resemblesExpressionBuilderString(firstEntry)) {
                        final Iterator iter = usernames.iterator();
                        while (iter.hasNext()) {
                            final String userProcessData = (String) iter.next();
                            // the user name resembles a process data
                            // expression

                            final ProcessDataResolutionConfig procDataResolution =
                                    ModelFactory.INSTANCE.createProcessDataResolutionConfig();

                            final String processExpr =
                                    ExpressionBuilderUtil
                                            .stripMarkers(userProcessData);
                            procDataResolution.setDataLeafNode(
                                    NewModelUtils
                                            .constructDataLeafNode(processExpr));
                            valuesList.add(procDataResolution);
                        }
                    } else if (DfRoutingCondition
                            .resemblesQuery(firstEntry)) {
                        // if the username resembles a DQL then
                        final Iterator iter = usernames.iterator();
                        while (iter.hasNext()) {
                            final String dqlQuery = (String) iter.next();
                            final DQLResolutionConfig dqlData =
                                    ModelFactory.INSTANCE.createDQLDataResolutionConfig();
                            dqlData.setQuery(dqlQuery);
                            valuesList.add(dqlData);
                        }
                    } else {

                        final Iterator iter = usernames.iterator();

                        while (iter.hasNext()) {
                            final String uName = (String) iter.next();
                            final ExternalReferenceResolutionConfig extRefConf;

                            final ExternalReference er;
                            // Plain names are resolved according to the performer-type code: 4 to
                            // 6 use group ids and DM_GROUP, 10 uses queue ids and DMC_WORKQUEUE,
                            // and every other code uses user ids and DM_USER.
                            if (performerType == 4
                                    || performerType == 5
                                    || performerType == 6) {

                                // set the reference to the
                                // corresponding group id
                                final String groupNameId =
                                        ExternalReferenceCache
                                                .getObjectIdForGroupName(uName);
                                er =
                                        ModelFactory.INSTANCE.createDocumentumReference(
                                                DM_GROUP,
                                                groupNameId);
                            } else if (performerType == 10) {
                                // set the reference to the
                                // corresponding queue id
                                final String queueId =
                                        ExternalReferenceCache
                                                .getObjectIdForQueueName(uName);
                                er =
                                        ModelFactory.INSTANCE.createDocumentumReference(
                                                DMC_WORKQUEUE,
                                                queueId);

                            } else {
                                final String userNameId =
                                        ExternalReferenceCache
                                                .getObjectIdForUserName(uName);

                                er =
                                        ModelFactory.INSTANCE.createDocumentumReference(
                                                DM_USER,
                                                userNameId);

                            }
                            // A new resolution config is created for each name, so every name
                            // becomes its own return value.
                            extRefConf =
                                    ModelFactory.INSTANCE.createExternalReferenceResolutionConfig();
                            extRefConf.setReference(er);
                            valuesList.add(extRefConf);
                        }
                    }
                }

                return valuesList;
            }
        }

        return null;
    }

    /**
     * Only the first performer of a manual configuration is inspected; when its config is
     * conditional, its statements are converted to routing conditions, and otherwise the result is
     * null.
     */
    public static List<DfRoutingCondition> getPerformerConditions(
            final PerformerConfiguration perConfig) {
        if (perConfig instanceof ManualPerformerConfiguration) {
            final ManualPerformerConfiguration manualConfig =
                    (ManualPerformerConfiguration) perConfig;
            final PerformerList perfList = manualConfig.getPerformerList();
            final List performers = perfList.getPerformers();
            if (performers != null && !performers.isEmpty()) {
                // only the first performer is checked
                final Performer performer = (Performer) performers.get(0);

                final DataResolutionConfig dataResoConf =
                        performer.getDataResolutionConfig();
                if (dataResoConf instanceof ConditionalResolutionConfig) {
                    final ConditionalResolutionConfig resoConfig =
                            (ConditionalResolutionConfig) dataResoConf;
                    final List conditions = resoConfig.getConditions();
                    return getRoutingConditionsFromStatementList(conditions);
                }
            }
        }
        return null;
    }

    /**
     * Converts each statement to a routing condition with its expression and then part; statement
     * names such as RouteCase0 or EXCEPTIONAL are not carried over.
     */
    private static List<DfRoutingCondition> getRoutingConditionsFromStatementList(
            final List<ConditionStatement> conditions) {
        final List routingConditionsList = new ArrayList();
        final Iterator iter = conditions.iterator();
        while (iter.hasNext()) {
            final ConditionStatement conditionStatement =
                    (ConditionStatement) iter.next();

            final String expr =
                    conditionStatement.getConditionExpression();
            final ConditionThenPart thenPart =
                    getConditionThenPartFromReturnValues(conditionStatement
                            .getReturnValues());

            final DfRoutingCondition dfRoutingCondition =
                    new DfRoutingCondition();
            dfRoutingCondition.setConditionStatement(expr);
            dfRoutingCondition.setThenPart(thenPart);

            routingConditionsList.add(dfRoutingCondition);
        }
        return routingConditionsList;
    }

    /**
     * The kind of the first return value decides how the whole list is read; an empty list makes
     * get(0) throw IndexOutOfBoundsException.
     */
    private static ConditionThenPart getConditionThenPartFromReturnValues(
            final List<DataResolutionConfig> returnValues) {
        final DataResolutionConfig dFirst =
                returnValues.get(0);

        // With external references, every entry is cast to ExternalReferenceResolutionConfig, so a
        // list mixing kinds throws ClassCastException; the reference's type picks which cache
        // supplies the name, and references of any other type are skipped.
        if (dFirst instanceof ExternalReferenceResolutionConfig) {

            final List nameStrings = new ArrayList();
            final Iterator iter = returnValues.iterator();
            while (iter.hasNext()) {
                final DataResolutionConfig dataResConfig =
                        (DataResolutionConfig) iter.next();
                final ExternalReferenceResolutionConfig extRefR =
                        (ExternalReferenceResolutionConfig) dataResConfig;
                final String performerType =
                        extRefR.getReference().getDocumentumType();
                final DocumentumReference dfRef =
                        (DocumentumReference) extRefR.getReference();
                if (performerType.equals(DM_USER)) {
                    final String n =
                            ExternalReferenceCache
                                    .getUserNameForObjectId(dfRef
                                            .getObjectId());
                    nameStrings.add(n);
                } else if (performerType.equals(DM_GROUP)) {
                    final String n =
                            ExternalReferenceCache
                                    .getGroupNameForObjectId(dfRef
                                            .getObjectId());
                    nameStrings.add(n);
                } else if (performerType.equals(DMC_WORKQUEUE)) {
                    final String n =
                            ExternalReferenceCache
                                    .getQueueNameForObjectId(dfRef
                                            .getObjectId());
                    nameStrings.add(n);
                }
            }
            return new ConditionThenPart(nameStrings);
        } else if (dFirst instanceof DQLResolutionConfig) {
            // Only the first DQL query is kept; later DQL return values in the same list are
            // ignored.
            final String dqlQuery =
                    ((DQLResolutionConfig) dFirst).getQuery();
            return new ConditionThenPart(dqlQuery);
        } else if (dFirst instanceof ProcessDataResolutionConfig) {
            final List nameStrings = new ArrayList();
            final Iterator iter = returnValues.iterator();
            while (iter.hasNext()) {
                final DataResolutionConfig dataResConfig =
                        (DataResolutionConfig) iter.next();

                final ProcessDataResolutionConfig resConfig =
                        (ProcessDataResolutionConfig) dataResConfig;
                final String unresolvedExpr =
                        NewModelUtils.getStringRepresentation(resConfig
                                .getDataLeafNode());
                // Process-data values are re-wrapped in expression-builder markers, the form
                // constructConditionReturnValuesFromThenPart recognises when converting them back.
                final String processExpr =
                        ExpressionBuilderUtil
                                .decorateWithMarkers(unresolvedExpr);
                nameStrings.add(processExpr);
            }
            return new ConditionThenPart(nameStrings);
        }
        // Any other first-value kind, such as alias or predefined configs, gives a null then part.
        return null;

    }

    /**
     * Combines the two options as bits: delegate adds 1 and repeat adds 2, so both give 3,
     * delegate alone gives 1, repeat alone gives 2 and neither gives 0.
     */
    public static int getPerformerFlagFromPerformerOperation(
            final PerformerOperation performerOpns) {
        final int performerFlag;
        final boolean delegateOption =
                performerOpns.isCanDelegateWork();
        final boolean repeatOption =
                performerOpns.isCanSomeoneRepeatThisActivity();
        if (delegateOption && repeatOption) {
            performerFlag = 3;
        } else if (delegateOption) {
            performerFlag = 1;
        } else if (repeatOption) {
            performerFlag = 2;
        } else {
            performerFlag = 0;
        }
        return performerFlag;
    }

    /**
     * Returns the target of the first flow of type FAULT among the activity's destination flows,
     * or null when there is none.
     */
    public static Activity getFaultHandlerForActivity(
            final Activity activity) {

        for (final Iterator flowIter =
                activity.getDestFlows().iterator(); flowIter.hasNext();) {
            final SequenceFlow sequenceFlow = (SequenceFlow) flowIter.next();
            if (sequenceFlow.getFlowType() == FlowType.FAULT) {
                return sequenceFlow.getTo();
            }
        }
        return null;
    }

    /**
     * Outbound configurations give 1; manual and all other configuration types, including null,
     * give 0.
     */
    public static int getExecutionType(final PerformerConfiguration pc) {
        final int activityExecutionType;
        if (pc instanceof ManualPerformerConfiguration) {
            activityExecutionType = 0;
        } else if (pc instanceof OutboundPerformerConfiguration) {
            activityExecutionType = 1;
        } else {
            activityExecutionType = 0;
        }
        return activityExecutionType;
    }

    /**
     * Uses the first performer whose config is the chosen-by-previous-activity resolution and
     * returns its activity name, with "dm_wf_start" when that activity is null; the result is null
     * when no such performer exists.
     */
    public static String getPrevActPerformerChosenActName(
            final PerformerConfiguration pc) {
        String prevActPerfChosenActivity = null;
        if (pc instanceof ManualPerformerConfiguration) {
            final PerformerList performerList =
                    ((ManualPerformerConfiguration) pc).getPerformerList();
            // the first performer of type
            // PreviousActivityPerfomerChosenResolutionConfig is used
            for (final Iterator iter =
                    performerList.getPerformers().iterator(); iter
                    .hasNext();) {
                final Performer performer = (Performer) iter.next();
                final DataResolutionConfig drc =
                        performer.getDataResolutionConfig();
                if (drc instanceof PreviousActivityPerfomerChosenResolutionConfig) {
                    final PreviousActivityPerfomerChosenResolutionConfig pApChosenConf =
                            (PreviousActivityPerfomerChosenResolutionConfig) drc;
                    final Activity activity = pApChosenConf
                            .getActivity();
                    if (activity != null) {
                        prevActPerfChosenActivity =
                                activity.getName();
                    } else {// a null activity means the
                        // process itself
                        prevActPerfChosenActivity =
                                "dm_wf_start";
                    }
                    break;
                }
            }
        }

        return prevActPerfChosenActivity;
    }

    /**
     * Picks the entry at the given index and extracts its alias name; an index at or past the end
     * gives null, but a negative index passes the check and makes get throw.
     */
    public static String getAliasName(
            final List<String> performerList,
            final int performerCount) {
        String aliasPerformer = null;

        if (performerCount < performerList.size()) {
            aliasPerformer = performerList.get(performerCount);
        }

        return PerformerUtil.getAliasName(aliasPerformer);
    }

    /**
     * Returns null for a null or empty name or when AliasInfoMgr has no id for it; otherwise
     * returns a new reference of type "dm_alias_set" to that id.
     */
    public static ExternalReference createAliasSetExternalReference(
            final String selectedAliasSet) {
        DocumentumReference dr = null;
        if (selectedAliasSet != null && selectedAliasSet.length() != 0) {
            final String invalidAliasSetID =
                    AliasInfoMgr.getInstance().getIdFromAliasSetName(
                            selectedAliasSet);
            if (invalidAliasSetID != null) {

                dr =
                        ModelFactory.INSTANCE.createDocumentumReference(
                                "dm_alias_set",
                                invalidAliasSetID);
            }
        }
        return dr;
    }

    /**
     * Strips the leading "%" and, when present, everything up to the first dot: "%Approvers.mgr"
     * gives "mgr", "%mgr" gives "mgr", and "%a.b.c" gives "b.c"; strings without "%" give null.
     */
    public static String getAliasName(final String performer) {
        if (performer == null || performer.length() == 0) {
            return null;
        }

        // is it an aliasing performer?
        if (!isAliasingPerformer(performer)) {
            return null;
        }

        String aliasName = null;
        final int firstDotLoc = performer.indexOf('.', 0);
        if (firstDotLoc == -1) {
            // With no dot the alias name is everything after the one-character "%" prefix.
            aliasName = performer.substring(1, performer.length());
        } else {
            aliasName =
                    performer.substring(
                            firstDotLoc + 1,
                            performer.length());
        }

        return aliasName;
    }

    /**
     * A performer string counts as an alias exactly when it starts with "%", the prefix
     * getPerformerNameString adds to alias performers.
     */
    public static boolean isAliasingPerformer(final String performer) {

        if (performer == null) {
            return false;
        }
        return performer
                        .startsWith("%");
    }

    /**
     * Like getAliasName for a list entry: an index at or past the end gives null, while a negative
     * index makes get throw.
     */
    public static String getAliasSetName(
            final List<String> performerList,
            final int performerCount) {
        String aliasPerformer = null;

        if (performerCount < performerList.size()) {
            aliasPerformer = performerList.get(performerCount);
        }

        return getAliasSetName(aliasPerformer);
    }

    /**
     * Returns the text between "%" and the first dot: "%Approvers.mgr" gives "Approvers", while
     * "%mgr" and non-alias strings give null.
     */
    public static String getAliasSetName(final String performer) {
        if (performer == null || performer.length() == 0) {
            return null;
        }

        // is it an aliasing performer?
        if (!isAliasingPerformer(performer)) {
            return null;
        }

        String aliasSetName = null;
        final int firstDotLoc = performer.indexOf('.', 0);
        if (firstDotLoc == -1) {
            aliasSetName = null;
        } else {
            aliasSetName = performer.substring(1, firstDotLoc);
        }

        return aliasSetName;
    }

    /**
     * Returns 0, 1 or 2 for the first alias performer whose resolve type is NORMAL, PACKAGE or
     * PREV_PERFORMER; the default 0 is also returned when no such performer exists, so "no alias"
     * and NORMAL look the same to the caller.
     */
    public static int getResolveType(final PerformerConfiguration pc) {
        int resolveVal = 0;
        if (pc instanceof ManualPerformerConfiguration) {
            final PerformerList performerList =
                    ((ManualPerformerConfiguration) pc).getPerformerList();
            // the first alias performer with a known resolve type is used
            for (final Iterator iter =
                    performerList.getPerformers().iterator(); iter
                    .hasNext();) {
                final Performer performer = (Performer) iter.next();
                final DataResolutionConfig drc =
                        performer.getDataResolutionConfig();
                if (drc instanceof AliasSetResolutionConfig) {
                    final AliasSetResolutionConfig asResConf =
                            (AliasSetResolutionConfig) drc;
                    final AliasResolveType resolveType =
                            asResConf.getResolveType();
                    if (resolveType == AliasResolveType.NORMAL) {
                        resolveVal = 0;
                        break;
                    } else if (resolveType == AliasResolveType.PACKAGE) {
                        resolveVal = 1;
                        break;
                    } else if (resolveType == AliasResolveType.PREV_PERFORMER) {
                        resolveVal = 2;
                        break;
                    }
                }

            }
        }

        return resolveVal;
    }

    /**
     * Takes the package name from the first alias performer whatever its resolve type, and returns
     * null when there is no alias performer or the configuration is not manual.
     */
    public static String getResolvePackageName(
            final PerformerConfiguration pc) {
        String packageName = null;
        if (pc instanceof ManualPerformerConfiguration) {
            final PerformerList performerList =
                    ((ManualPerformerConfiguration) pc).getPerformerList();
            // the first alias performer is used
            for (final Iterator iter =
                    performerList.getPerformers().iterator(); iter
                    .hasNext();) {
                final Performer performer = (Performer) iter.next();
                final DataResolutionConfig drc =
                        performer.getDataResolutionConfig();
                if (drc instanceof AliasSetResolutionConfig) {
                    final AliasSetResolutionConfig asResConf =
                            (AliasSetResolutionConfig) drc;
                    packageName = asResConf.getResolvePackageName();
                    break;
                }

            }
        }

        return packageName;
    }

    /**
     * Joins the entries with commas, writing process-data entries as they are and every other
     * entry as nothing while keeping its separator: [expr1, "bob", expr2] gives "expr1,,expr2". A
     * null list gives null and an empty list gives "".
     */
    public static String getProcessDataExpression(
            final List<String> performerList) {
        String expn = null;
        if (performerList == null) {
            return null;
        }

        final StringBuffer expnBuffer = new StringBuffer();
        for (int i = 0; i < performerList.size(); ++i) {
            final String perf = performerList.get(i);
            if (isProcessDataExpression(perf)) {
                expnBuffer.append(perf);
            }

            if (i != performerList.size() - 1) {
                expnBuffer.append(",");// $NON-NLS-1$
            }
        }
        expn = expnBuffer.toString();

        return expn;
    }

    /**
     * Delegates to ExpressionBuilderUtil, the same class that adds and strips the markers on these
     * expressions.
     */
    public static boolean isProcessDataExpression(final String expn) {
        return ExpressionBuilderUtil.isProcessDataStr(expn);
    }

    /**
     * Creates a performer of the subclass given by the code with a chosen-by-previous-activity
     * config pointing at the given activity; a null activity is later reported as "dm_wf_start" by
     * getPrevActPerformerChosenActName.
     */
    public static Performer createPerformerChonsenByAnotherActivityPerformer(
            final Activity previousActivity,
            final int performerType) {

        final Performer performer =
                getPerformerFromPerformerType(performerType);

        performer
                .setDataResolutionConfig(ModelFactory.INSTANCE
                        .createPreviousActivityPerfomerChosenResolutionConfig());
        final PreviousActivityPerfomerChosenResolutionConfig drc =
                (PreviousActivityPerfomerChosenResolutionConfig) performer
                        .getDataResolutionConfig();
        drc.setActivity(previousActivity);
        return performer;
    }

    /**
     * Reads the performer configuration from the editor activity and looks up its service
     * definition with the configuration overload.
     */
    public static ServiceDefinition getServiceDefintion(
            final IActivity activity) {
        ServiceDefinition serviceDef = null;
        final PerformerConfiguration pc = activity.getPerformerConfig();
        serviceDef = getServiceDefintion(pc);

        return serviceDef;
    }

    /**
     * Same lookup for a model activity.
     */
    public static ServiceDefinition getServiceDefintion(
            final Activity activity) {
        ServiceDefinition serviceDef = null;

        final PerformerConfiguration pc = activity.getPerformerConfig();
        serviceDef = getServiceDefintion(pc);

        return serviceDef;
    }

    /**
     * Same lookup for an activity template.
     */
    public static ServiceDefinition getServiceDefintion(
            final ActivityTemplate activityTemplate) {
        ServiceDefinition serviceDef = null;

        final PerformerConfiguration pc =
                activityTemplate.getPerformerConfig();
        serviceDef = getServiceDefintion(pc);
        return serviceDef;
    }

    /**
     * Only system configurations carry a service definition; every other configuration type, and a
     * system configuration without a container, gives null.
     */
    public static ServiceDefinition getServiceDefintion(
            final PerformerConfiguration pc)
    {

        if (pc instanceof SystemPerformerConfiguration)
        {
            final ServiceDefinitionContainer serviceDefContainer =
                    ((SystemPerformerConfiguration) pc)
                            .getServiceDefinitionContainer();

            if (serviceDefContainer == null)
            {
                return null;
            }
            return serviceDefContainer.getServiceDefinition();
        }

        return null;
    }

    /**
     * Outbound and manual configurations each keep an old-style definition container; any other
     * configuration type, or a missing container, gives null.
     */
    public static ActivityDefinition getActivityDefinition(
            final PerformerConfiguration pc)
    {

        if (pc instanceof OutboundPerformerConfiguration)
        {
            final ActivityDefinitionContainer activityDefContainer =
                    ((OutboundPerformerConfiguration) pc)
                            .getOldStyleActivityDef();

            if (activityDefContainer == null)
            {
                return null;
            }
            return activityDefContainer.getActivityDefinition();
        } else if (pc instanceof ManualPerformerConfiguration)
        {
            final ActivityDefinitionContainer activityDefContainer =
                    ((ManualPerformerConfiguration) pc)
                            .getOldStyleActivityDef();

            if (activityDefContainer == null)
            {
                return null;
            }
            return activityDefContainer.getActivityDefinition();
        }

        return null;
    }

    /**
     * Returns null for a null activity instead of reading its configuration.
     */
    public static ActivityDefinition getActivityDefinition(
            final IActivity activity)
    {
        if (activity == null)
        {
            return null;
        }
        final PerformerConfiguration pc = activity.getPerformerConfig();
        return getActivityDefinition(pc);
    }

    /**
     * Returns null for a null template instead of reading its configuration.
     */
    public static ActivityDefinition getActivityDefinition(
            final ActivityTemplate activityTemplate)
    {

        if (activityTemplate == null)
        {
            return null;
        }
        final PerformerConfiguration pc =
                activityTemplate.getPerformerConfig();
        return getActivityDefinition(pc);
    }

    /**
     * Does nothing for a null activity, when no desktop session is available, or when the
     * configuration is not a system one; otherwise it creates and attaches a container if needed
     * and stores the definition together with references built from its ids.
     */
    public static void setServiceDefintion(
            final IActivity activity,
            final ServiceDefinition definition) {
        if (activity == null) {
            return;
        }

        // The session is checked before anything is created, because the reference-id lookup below
        // needs it.
        final IDfSession session = SessionConfigMgrDesktop.getSession();

        if (session == null) {
            return;
        }

        final PerformerConfiguration pc = activity.getPerformerConfig();

        if (pc instanceof SystemPerformerConfiguration) {
            final SystemPerformerConfiguration config =
                    (SystemPerformerConfiguration) pc;

            ServiceDefinitionContainer conatiner =
                    config.getServiceDefinitionContainer();

            if (conatiner == null) {
                conatiner =
                        ModelFactory.INSTANCE
                                .createServiceDefinitionContainer();
                config.setServiceDefinitionContainer(conatiner);
            }

            try {
                // The ids referenced by the definition are collected through the session and
                // turned into external references that are stored alongside the definition in the
                // container.
                final Map refIDs =
                        DocbaseConfigUtils.getRefIDsFromServiceDefinition(
                                session,
                                definition);
                final List extRefList =
                        ModelUtils.createExternalReferences(refIDs);

                conatiner.setServiceDefinition(extRefList, definition);
            } catch (final DfException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Handles outbound and manual configurations with the same steps: create a container if
     * absent, collect the definition's reference ids, and store both; other configuration types
     * are left unchanged.
     */
    public static void setActivityDefinition(
            final IActivity activity,
            final ActivityDefinition definition) {
        if (activity == null) {
            return;
        }

        final IDfSession session = SessionConfigMgrDesktop.getSession();

        if (session == null) {
            return;
        }

        final PerformerConfiguration pc = activity.getPerformerConfig();

        if (pc instanceof OutboundPerformerConfiguration) {
            final OutboundPerformerConfiguration config =
                    (OutboundPerformerConfiguration) pc;

            ActivityDefinitionContainer container =
                    config.getOldStyleActivityDef();

            if (container == null) {
                container =
                        ModelFactory.INSTANCE
                                .createActivityDefinitionContainer();
                config.setOldStyleActivityDef(container);
            }

            try {
                final Map refIDs =
                        DocbaseConfigUtils
                                .getRefIDsFromActivityDefinition(definition);
                final List extRefList =
                        ModelUtils.createExternalReferences(refIDs);

                container.setActivityDefinition(extRefList, definition);
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }

        if (pc instanceof ManualPerformerConfiguration) {
            final ManualPerformerConfiguration config =
                    (ManualPerformerConfiguration) pc;

            ActivityDefinitionContainer container =
                    config.getOldStyleActivityDef();

            if (container == null) {
                container =
                        ModelFactory.INSTANCE
                                .createActivityDefinitionContainer();
                config.setOldStyleActivityDef(container);
            }

            try {
                final Map refIDs =
                        DocbaseConfigUtils
                                .getRefIDsFromActivityDefinition(definition);
                final List extRefList =
                        ModelUtils.createExternalReferences(refIDs);

                container.setActivityDefinition(extRefList, definition);
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Looks only at the first performer of a manual configuration and reports whether it is chosen
     * by another activity's performer; other configurations and empty lists give false.
     */
    public static boolean isActChooseBy(final Activity activity) {

        final List performers = getPerformerList(activity);

        if (performers != null && performers.size() > 0) {

            final Performer performer = (Performer) performers.get(0);
            final DataResolutionConfig drc =
                    performer.getDataResolutionConfig();
            if (drc instanceof PreviousActivityPerfomerChosenResolutionConfig) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the raw performer list of a manual configuration, or null for every other
     * configuration type, which isActChooseBy checks for.
     */
    private static List getPerformerList(final Activity activity) {
        if (activity.getPerformerConfig() instanceof ManualPerformerConfiguration) {
            final ManualPerformerConfiguration config =
                    ((ManualPerformerConfiguration) activity
                            .getPerformerConfig());
            final PerformerList performerList = config.getPerformerList();

            return performerList.getPerformers();
        }
        return null;

    }

    /**
     * Checks only the first performer of a manual configuration and reports true only for an alias
     * performer with NORMAL resolution; an empty performer list makes get(0) throw.
     */
    public static boolean isAliasResolutionNormal(
            final PerformerConfiguration pc) {
        if (pc instanceof ManualPerformerConfiguration) {
            final ManualPerformerConfiguration completePerf =
                    (ManualPerformerConfiguration) pc;
            final Performer performer =
                    (Performer) completePerf.getPerformerList()
                            .getPerformers().get(0);
            if (performer.getDataResolutionConfig() instanceof AliasSetResolutionConfig) {
                final AliasSetResolutionConfig aliasConf =
                        (AliasSetResolutionConfig) performer
                                .getDataResolutionConfig();
                return aliasConf.getResolveType() == AliasResolveType.NORMAL;
            }
        }
        return false;
    }

    /**
     * A null definition removes the skill-set container; otherwise the definition and its
     * references are written into the work queue's existing container, which must already be
     * present or the call fails with a NullPointerException.
     */
    public static void setWQServiceDefinition(
            final WorkQueue workQueue,
            final ProcessData processData,
            final ServiceDefinition definition) {

        IDfSession session = null;

        if (definition == null) {
            workQueue.setSkillSetServiceDefContainer(null);
        } else {
            session = SessionConfigMgrDesktop.getSession();
            try {
                final Map refIDs =
                        DocbaseConfigUtils.getRefIDsFromServiceDefinition(
                                session,
                                definition);
                final List extRefList =
                        ModelUtils.createExternalReferences(refIDs);

                workQueue.getSkillSetServiceDefContainer()
                        .setServiceDefinition(extRefList, definition);
            } catch (final DfException e) {
                // A DfException is only printed, leaving the container's previous definition in
                // place.
                e.printStackTrace();
            }
        }

    }

    /**
     * Takes a string performer and returns boolean as true if it is a special
     * performer for eg: ALL_PERFORMERS, SUPERVISOR etc
     *
     * @param performer
     * @return boolean
     */
    public static boolean isSpecialPerformerString(final String performer) {
        // The comparison is exact and case-sensitive against the four labels produced by
        // getSpecialUserNameFromDRC, excluding N/A; a null string throws NullPointerException.
        if (performer.equals("ALL_PERFORMERS")
                || performer
                        .equals("INCOMPLETE_PERFORMERS")
                || performer.equals("SUPERVISOR")
                || performer.equals("dm_world")) {
            return true;
        }
        return false;
    }

    /**
     * Creates a blank user with a predefined config whose type matches the label; a name that is
     * not one of the four labels leaves the type at whatever the factory's default is.
     */
    public static Performer createSpecialPerformer(final String perfName) {
        final Performer performer =
                ModelFactory.INSTANCE.createBlankUser();
        final PredefinedResolutionConfig predefResolution =
                ModelFactory.INSTANCE
                        .createPredefinedResolutionConfig();
        performer.setDataResolutionConfig(predefResolution);

        if (perfName.equals("ALL_PERFORMERS")) {
            predefResolution.setType(PerformerType.ALL_PERFORMERS);
        } else if (perfName
                .equals("INCOMPLETE_PERFORMERS")) {
            predefResolution
                    .setType(PerformerType.PERFORMERS_WITH_INCOMPLETE_TASK);
        } else if (perfName.equals("SUPERVISOR")) {
            predefResolution.setType(PerformerType.SUPERVISOR);
        } else if (perfName.equals("dm_world")) {
            predefResolution.setType(PerformerType.ALL_USERS);
        }

        return performer;
    }

    /**
     * Checks process-data performers first and stops there on a match before scanning conditional
     * performers.
     */
    public static boolean isAliasUsedInPerformerConfiguration(
            final IActivity activity,
            final String aliasName) {

        // check in process data performers and conditional performers
        return isAliasUsedInProcessDataPerformer(activity, aliasName)
                || isAliasUsedInConditionalPerformer(activity, aliasName);
    }

    /**
     * Scans every performer of a manual configuration; for each conditional one, every statement's
     * expression and return values are checked against the alias name.
     */
    private static boolean isAliasUsedInConditionalPerformer(
            final IActivity activity,
            final String aliasName) {
        final PerformerConfiguration pc = activity.getPerformerConfig();

        if (pc instanceof ManualPerformerConfiguration) {
            final ManualPerformerConfiguration manPc =
                    (ManualPerformerConfiguration) pc;
            final PerformerList performerList = manPc.getPerformerList();

            for (final Iterator iter =
                    performerList.getPerformers().iterator(); iter
                    .hasNext();) {
                final Performer performer = (Performer) iter.next();
                if (performer.getDataResolutionConfig() instanceof ConditionalResolutionConfig) {

                    final ConditionalResolutionConfig condRes =
                            (ConditionalResolutionConfig) performer
                                    .getDataResolutionConfig();
                    for (final Iterator iterator =
                            condRes.getConditions().iterator(); iterator
                            .hasNext();) {

                        final ConditionStatement condRef =
                                (ConditionStatement) iterator.next();
                        // A temporary routing condition is built only to reuse its splitting of
                        // the expression into sub-statements, each of which is then checked
                        // separately.
                        final DfRoutingCondition routingCond =
                                new DfRoutingCondition();
                        routingCond.setConditionStatement(condRef
                                .getConditionExpression());
                        for (final Iterator iter1 =
                                routingCond.getConditionStatements()
                                        .iterator(); iter1
                                .hasNext();) {
                            final DfPerformerConditionStatement cond =
                                    (DfPerformerConditionStatement) iter1
                                            .next();
                            if (isAliasUsedInConditionExpression(
                                    cond.getConditionStatement(),
                                    aliasName)) {
                                return true;
                            }
                        }

                        // The return values are checked after all sub-statements of the
                        // expression, and the first match ends the whole search.
                        if (isAliasUsedInConditionReturnValues(
                                condRef.getReturnValues(),
                                aliasName)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Only process-data return values are compared, by exact equality between the leaf node's data
     * item and the alias name; external-reference and DQL values are ignored.
     */
    private static boolean isAliasUsedInConditionReturnValues(
            final List<DataResolutionConfig> returnValues,
            final String aliasName) {
        for (final Iterator iterator = returnValues.iterator(); iterator
                .hasNext();) {
            final DataResolutionConfig dres =
                    (DataResolutionConfig) iterator.next();
            if (dres instanceof ProcessDataResolutionConfig) {
                final ProcessDataResolutionConfig procValue =
                        (ProcessDataResolutionConfig) dres;
                final String strVal = procValue.getDataLeafNode().getDataItem();
                if (strVal.equals(aliasName)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean isAliasUsedInConditionExpression(
            final String conditionExpression,
            final String aliasName) {
        // The item a sub-statement queries is extracted by ConditionStatementHelper; a null item
        // gives false.
        final String itemName =
                ConditionStatementHelper.getQueryOnItem(conditionExpression);
        if (itemName != null && itemName.equals(aliasName)) {
            return true;
        }
        return false;
    }

    /**
     * For manual configurations every performer is checked; for outbound configurations the single
     * performer is checked; all other configuration types give false.
     */
    private static boolean isAliasUsedInProcessDataPerformer(
            final IActivity activity,
            final String aliasName) {
        final boolean isWorkFlowBuilderAlias;
        // check in process data performers
        final PerformerConfiguration pc = activity.getPerformerConfig();

        if (pc instanceof ManualPerformerConfiguration) {
            final ManualPerformerConfiguration manPc =
                    (ManualPerformerConfiguration) pc;
            final PerformerList performerList = manPc.getPerformerList();
            isWorkFlowBuilderAlias =
                    containsProcessDataPerformerByAlias(
                            performerList.getPerformers(),
                            aliasName);
            return isWorkFlowBuilderAlias;
        } else if (pc instanceof OutboundPerformerConfiguration) {
            final OutboundPerformerConfiguration outPc =
                    (OutboundPerformerConfiguration) pc;
            final boolean result =
                    containsProcessDataPerformerByAlias(
                            outPc.getPerformer(),
                            aliasName);
            if (result) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true at the first performer whose process-data item equals the given name, and false
     * for an empty list.
     */
    public static boolean containsProcessDataPerformerByAlias(
            final List<Performer> performerList,
            final String processData) {
        for (final Iterator iter = performerList.iterator(); iter
                .hasNext();) {
            final Performer dfPerformer = (Performer) iter.next();

            final boolean result =
                    containsProcessDataPerformerByAlias(
                            dfPerformer,
                            processData);
            if (result) {
                return true;
            }
        }
        return false;
    }

    private static boolean containsProcessDataPerformerByAlias(
            final Performer performer,
            final String processData) {

        // Only process-data performers can match; the comparison is exact equality with the leaf
        // node's data item.
        if (performer.getDataResolutionConfig() instanceof ProcessDataResolutionConfig) {
            final ProcessDataResolutionConfig processDataPerformer =
                    (ProcessDataResolutionConfig) performer
                            .getDataResolutionConfig();
            final String dataItem =
                    processDataPerformer.getDataLeafNode().getDataItem();
            if (dataItem.equals(processData)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Applies only when the editor object is a model Activity; it adds a REJECTED flow from the
     * activity to itself unless one already exists, so repeated calls do not add duplicates.
     */
    public static void createSequentialPerformerRejectFlow(
            final IActivity activity) {
        if (!(activity.getObject() instanceof Activity)) {
            return;
        }
        final com.seldevia.bpm.model.process.Process parentProcess =
                activity.getParentProcess();
        final SequenceFlow rejectFlow = getSequentialPerfRejectFlow(activity);

        if (rejectFlow == null) {
            NewModelUtils.linkActivities(
                    parentProcess,
                    (Activity) activity.getObject(),
                    (Activity) activity.getObject(),
                    FlowType.REJECTED);
        }
    }

    // a rejected flow that loops back to the activity itself
    private static SequenceFlow getSequentialPerfRejectFlow(
            final IActivity activity) {
        // Matches the first REJECTED flow whose target is the same activity object by identity,
        // which is the self-loop that createSequentialPerformerRejectFlow adds.
        final List flowList = activity.getDestFlows();
        for (final Iterator iter = flowList.iterator(); iter.hasNext();) {
            final SequenceFlow flow = (SequenceFlow) iter.next();
            if (flow.getFlowType() == FlowType.REJECTED
                    && flow.getTo() == activity.getObject()) {
                return flow;
            }
        }
        return null;
    }

    /**
     * Reports whether the self-looping REJECTED flow exists; non-Activity objects always give
     * false.
     */
    public static boolean getSequentialPerformerRejectOption(
            final IActivity activity) {
        if (!(activity.getObject() instanceof Activity)) {
            return false;
        }
        final SequenceFlow rejectFlow = getSequentialPerfRejectFlow(activity);
        return rejectFlow != null;
    }

    /**
     * Removes the self-looping REJECTED flow if present; calling it when none exists, or for a
     * non-Activity object, changes nothing.
     */
    public static void removeSequentialPerformerRejectFlow(
            final IActivity activity) {

        if (!(activity.getObject() instanceof Activity)) {
            return;
        }

        final SequenceFlow rejectFlow = getSequentialPerfRejectFlow(activity);
        if (rejectFlow != null) {
            NewModelUtils.removeSequenceflowFromProcess(rejectFlow);
        }
    }

    /**
     * A name counts as valid when any of the user, group or queue caches has an id for it; all
     * three lookups are made on every call.
     */
    public static boolean isValidUserOrGroupOrQueue(final String selectedPerf) {
        final String userID =
                ExternalReferenceCache.getObjectIdForUserName(selectedPerf);

        final String groupID =
                ExternalReferenceCache.getObjectIdForGroupName(selectedPerf);

        final String queueID =
                ExternalReferenceCache.getObjectIdForQueueName(selectedPerf);

        if (userID == null && groupID == null && queueID == null) {
            return false;
        }
        return true;
    }

    /**
     * Only parallel (8) or sequential (9) codes with a manual configuration are checked, and then
     * only the first performer; an empty performer list makes get(0) throw.
     */
    public static boolean isSequentialChosenByAnotherActPerf(
            final int performerType,
            final PerformerConfiguration pc) {

        if ((performerType != 9 && performerType != 8)
                || (!(pc instanceof ManualPerformerConfiguration))) {
            return false;
        }

        final ManualPerformerConfiguration mpc =
                (ManualPerformerConfiguration) pc;
        final Performer performer =
                (Performer) mpc.getPerformerList().getPerformers().get(0);

        if (performer.getDataResolutionConfig() instanceof PreviousActivityPerfomerChosenResolutionConfig) {
            return true;
        }

        return false;
    }

    /**
     * Requires a manual configuration whose first performer is chosen by another activity's
     * performer; any other setup throws ClassCastException on the casts below.
     */
    public static List<String> getSelectedGroupNames(
            final PerformerConfiguration pc) {
        final List groupNames = new ArrayList();
        final PerformerList performerList =
                ((ManualPerformerConfiguration) pc).getPerformerList();
        final Performer performer =
                (Performer) performerList.getPerformers().get(0);
        PreviousActivityPerfomerChosenResolutionConfig pConfig =
                null;
        pConfig =
                (PreviousActivityPerfomerChosenResolutionConfig) performer
                        .getDataResolutionConfig();

        final List selectableGroupsList =
                pConfig.getSelectableGroups();

        String performerName = null;
        for (final Iterator iter = selectableGroupsList.iterator(); iter
                .hasNext();) {
            // The name is reset for each entry; selectable group entries whose kind is not one of
            // the three handled below are skipped and add nothing.
            performerName = null;
            final DataResolutionConfig drc =
                    (DataResolutionConfig) iter.next();

            if (drc instanceof ExternalReferenceResolutionConfig) {
                final ExternalReferenceResolutionConfig extRefRC =
                        (ExternalReferenceResolutionConfig) drc;
                final ExternalReference er = extRefRC.getReference();
                final DocumentumReference dr = (DocumentumReference) er;
                final String performerObjectID = dr.getObjectId();
                // Every external reference is resolved as a group id, whatever its type.
                performerName =
                        ExternalReferenceCache
                                .getGroupNameForObjectId(performerObjectID);
                groupNames.add(performerName);
            } else if (drc instanceof AliasSetResolutionConfig) {
                final AliasSetResolutionConfig asResConf =
                        (AliasSetResolutionConfig) drc;
                final AliasResolveType resolveType =
                        asResConf.getResolveType();
                // Alias entries use the same "%set.alias" or "%alias" format as
                // getPerformerNameString, so getAliasName and getAliasSetName can parse them.
                if (resolveType == AliasResolveType.NORMAL) {
                    String aliasSetName = null;
                    final ExternalReference aliasSetER =
                            asResConf.getAliasSet();
                    final String aliasName = asResConf.getAliasName();
                    if (aliasSetER != null) {
                        final DocumentumReference dr =
                                (DocumentumReference) aliasSetER;
                        final String aliasSetID = dr.getObjectId();
                        aliasSetName =
                                AliasInfoMgr.getInstance()
                                        .getNameFromAliasSetId(
                                                aliasSetID);
                        performerName =
                                "%"
                                        + aliasSetName
                                        + "."
                                        + aliasName;
                    } else {
                        performerName =
                                "%"
                                        + aliasName;
                    }
                } else {
                    final String aliasName = asResConf.getAliasName();
                    performerName =
                            "%"
                                    + aliasName;
                }
                groupNames.add(performerName);
            } else if (drc instanceof PredefinedResolutionConfig) {
                // Predefined entries become the same labels getPerformerNameString produces, such
                // as SUPERVISOR or dm_world.
                performerName =
                        PerformerUtil
                                .getSpecialUserNameFromDRC((PredefinedResolutionConfig) drc);
                groupNames.add(performerName);
            }
        }
        return groupNames;

    }

}
