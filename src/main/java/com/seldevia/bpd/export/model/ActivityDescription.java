package com.seldevia.bpd.export.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;

/**
 * This class represents an activity. It provides accessors and modifiers for
 * all the activity attributes that will be generated from this class.
 */
public class ActivityDescription
{
    public final static String INPUT_PORT_TYPE = "INPUT";

    public final static String OUTPUT_PORT_TYPE = "OUTPUT";

    public final static String REVERT_PORT_TYPE = "REVERT";

    private String objectId;

    private String name;

    private String description;

    private String taskName;

    private String taskInstructions;

    private boolean startActivity;

    private boolean initiateActivity;

    /**
     * PackageDescription does not override equals, so these sets drop only repeated references to
     * the same object.
     */
    private Set incomingPackages; // set of PackageDescription objects

    private Set observedPackages; // set of PackageDescription objects

    /**
     * Port name to Set of PackageDescription, filled by addOutgoingPackage.
     */
    private Map outgoingPackages;

    private ArrayList<String> reportableProcessVars;
    
    private ArrayList<SDTVarDescription> sdtProcessVariables;

    private ArrayList<PrimitiveVarDescription> primitiveProcessVariables;

    /**
     * Keys compare by identity, since ActivityDescription does not override equals. Values are the
     * same Set instances held in outgoingPackages, not copies.
     */
    private Map nextActivityPackages; // next activity to set of PackageDescription objects

    private Set nextActivities; // set of ActivityDescription objects

    private Map portNameToType;

    private ActivityImplementation activityImplementation;

    private TransitionCriteria transitionCriteria;

    private TriggerCriteria triggerCriteria;

    private Element definition;

    private String templateType;

    private int preTimerValue;

    private int postTimerValue;

    private int priority;

    /**
     * Both stay -1 until setPosition is called.
     */
    private int xPosition = -1;

    private int yPosition = -1;

    /**
     * Both stay 0 until setStartEventPosition is called.
     */
    private int startEventXPosition;

    private int startEventYPosition;

    private boolean observable;

    private boolean isFaultHandlerActivity;

    /**
     * @param activityName
     *            name of the activity
     */
    public ActivityDescription(String activityName)
    {
        // Every collection is created here so the add methods never meet null; only the process
        // variable setters can replace a list afterwards.
        this.name = activityName;
        this.incomingPackages = new HashSet();
        this.observedPackages = new HashSet();
        this.nextActivities = new HashSet();
        this.portNameToType = new HashMap();
        this.outgoingPackages = new HashMap();
        this.nextActivityPackages = new HashMap();
        this.sdtProcessVariables = new ArrayList<SDTVarDescription>();
        this.primitiveProcessVariables = new ArrayList<PrimitiveVarDescription>();
        this.reportableProcessVars = new ArrayList<String>();
    }

    /** @return name of this activity */
    public String getName()
    {
        return name;
    }

    public void setObjectId(String id)
    {
        this.objectId = id;
    }

    /** @return OBJECT_ID of this activity */
    public String getObjectId()
    {
        return this.objectId;
    }

    /** Sets the description property. */
    public void setDescription(String description)
    {
        this.description = description;
    }

    /** @return description of this activity */
    public String getDescription()
    {
        return description;
    }

    /** Sets the task name */
    public void setTaskName(String taskName)
    {
        this.taskName = taskName;
    }

    /** @return task name of this activity */
    public String getTaskName()
    {
        return taskName;
    }

    /** Sets the task instructions */
    public void setTaskInstructions(String taskInstructions)
    {
        this.taskInstructions = taskInstructions;
    }

    /** @return task instructions of this activity */
    public String getTaskInstructions()
    {
        return taskInstructions;
    }

    /** Sets the start activity property */
    public void setStartActivity(boolean startActivity)
    {
        this.startActivity = startActivity;
    }

    /** @return true for the start activity, false for all other activities */
    public boolean isStartActivity()
    {
        return startActivity;
    }

    /**
     * Returns the type of template from which this activity was created.
     * 
     * @return Template Type
     */
    public String getTemplateType()
    {
        return templateType;
    }

    /** Sets the template type */
    public void setTemplateType(String templateType)
    {
        this.templateType = templateType;
    }

    /** Adds a incoming package */
    public void addIncomingPackage(PackageDescription packageDesc)
    {
        incomingPackages.add(packageDesc);
    }

    /** initializes the incoming packages list to the given array of packages */
    public void setIncomingPackages(PackageDescription[] packages)
    {
        // Clears first, so a null array throws NullPointerException after the old packages are
        // already gone.
        incomingPackages.clear();

        for (int i = 0; i < packages.length; i++)
        {
            incomingPackages.add(packages[i]);
        }
    }

    /** @return all incoming packages */
    public PackageDescription[] getIncomingPackages()
    {
        // Returns a new array on each call; its order follows the HashSet and is unspecified.
        PackageDescription[] packages = new PackageDescription[incomingPackages
                .size()];
        return (PackageDescription[]) incomingPackages.toArray(packages);
    }

    /**
     * Adds a next activity
     * 
     * @param sourcePort
     *            Port of this activity that is connected to the next activity
     * 
     * @param nextActivityDesc
     *            Activity connected to the given port
     */
    public void addNextActivityDescription(String sourcePort,
            ActivityDescription nextActivityDesc)
    {
        // Adding the same activity twice keeps one entry here, but the conditions are given the
        // link again and the package link is set again.
        nextActivities.add(nextActivityDesc);

        // Only transition type 2 passes the link to every condition; other types, or no criteria
        // yet, skip this. Criteria set after this call never see earlier links.
        if (transitionCriteria != null
                && transitionCriteria.getTransitionType() == TransitionCriteria.ACTIVITIES_BASED_ON_CONDITIONS)
        {
            TransitionCondition[] conditions = transitionCriteria
                    .getConditions();
            for (int i = 0; i < conditions.length; i++)
            {
                TransitionCondition condition = conditions[i];
                condition.addActivity(sourcePort, nextActivityDesc);
            }
        }

        // Links only packages already registered on sourcePort. The Set is shared, so packages
        // added to that port later also show up for this activity; if the port had none yet,
        // nothing is linked, and later additions are not linked either.
        setOutgoingPackages(sourcePort, nextActivityDesc);
    }

    /** Removes a next activity */
    public void removeNextActivityDescription(
            ActivityDescription nextActivityDesc)
    {
        nextActivities.remove(nextActivityDesc);
        nextActivityPackages.remove(nextActivityDesc);
    }

    /** Sets the outgoing packages for the next activity */
    private void setOutgoingPackages(String sourcePort,
            ActivityDescription nextActivityDesc)
    {
        Set portPackages = (Set) outgoingPackages.get(sourcePort);

        // A port with no packages leaves any earlier link for nextActivityDesc unchanged.
        if (portPackages != null)
        {
            nextActivityPackages.put(nextActivityDesc, portPackages);
        }

    }

    /** Adds an outgoing packages on the given port */
    public void addOutgoingPackage(String portName, PackageDescription packageDesc)
    {
        // Creates the port's set on first use; later calls add to that same set, which next
        // activities already linked to this port also see.
        Set portPackages = (Set) outgoingPackages.get(portName);
        if (portPackages == null)
        {
            portPackages = new HashSet();
            outgoingPackages.put(portName, portPackages);
        }

        portPackages.add(packageDesc);
    }

    /** @return packages that this activity passes to the given next activity */
    public PackageDescription[] getNextActivityPackages(
            ActivityDescription nextActivityDesc)
    {
        // Never returns null: an activity with no linked packages gets an empty array.
        Set packages = (Set) nextActivityPackages.get(nextActivityDesc);

        PackageDescription[] packagesArray;
        if (packages != null)
        {
            packagesArray = new PackageDescription[packages.size()];
            packagesArray = (PackageDescription[]) packages
                    .toArray(packagesArray);
        }
        else
        {
            packagesArray = new PackageDescription[0];
        }

        return packagesArray;
    }

    /** @return next activties from this activity */
    public ActivityDescription[] getNextActivities()
    {
        ActivityDescription[] nextActs = new ActivityDescription[nextActivities
                .size()];

        return (ActivityDescription[]) nextActivities.toArray(nextActs);
    }

    /** Sets the activity implementation */
    public void setActivityImplementation(
            ActivityImplementation activityImplementation)
    {
        this.activityImplementation = activityImplementation;
    }

    /** @return the activity implementation */
    public ActivityImplementation getActivityImplementation()
    {
        return activityImplementation;
    }

    /**
     * Set this before adding next activities, because addNextActivityDescription only hands links
     * to criteria present at that time.
     */
    public void setTransitionCriteria(TransitionCriteria transitionCriteria)
    {
        this.transitionCriteria = transitionCriteria;
    }

    public TransitionCriteria getTransitionCriteria()
    {
        return transitionCriteria;
    }

    /** Set the trigger criteria */
    public void setTriggerCriteria(TriggerCriteria triggerCriteria)
    {
        this.triggerCriteria = triggerCriteria;
    }

    /** @return the triggerCriteria */
    public TriggerCriteria getTriggerCriteria()
    {
        return triggerCriteria;
    }

    /** Sets the activity definition */
    public void setDefinition(Element definition)
    {
        this.definition = definition;
    }

    /** @return activity definition */
    public Element getDefinition()
    {
        return this.definition;
    }

    /** @return pre-timer value of this activity */
    public int getPreTimerValue()
    {
        return preTimerValue;
    }

    /** Sets the pre-timer value */
    public void setPreTimerValue(int preTimerValue)
    {
        this.preTimerValue = preTimerValue;
    }

    /** @return post timer value of this activity */
    public int getPostTimerValue()
    {
        return postTimerValue;
    }

    /** Sets the post-timer value */
    public void setPostTimerValue(int postTimerValue)
    {
        this.postTimerValue = postTimerValue;
    }

    /** @return priority */
    public int getPriority()
    {
        return priority;
    }

    /** Set priority */
    public void setPriority(int priority)
    {
        this.priority = priority;
    }

    /** Adds an port name to type mapping */
    public void addPortNameToTypeMapping(String portName, String type)
    {
        portNameToType.put(portName, type);
    }

    /** @return type of the port */
    public String getPortType(String portName)
    {
        // Returns null for a port that has no mapping.
        return (String) portNameToType.get(portName);
    }

    /** @return x position of this activity */
    public int getXPosition()
    {
        return xPosition;
    }

    /** @return y position of this activity */
    public int getYPosition()
    {
        return yPosition;
    }

    /** Set the position of the activity */
    public void setPosition(int xPosition, int yPosition)
    {
        this.xPosition = xPosition;
        this.yPosition = yPosition;
    }

    /** @return x position of the start event */
    public int getStartEventXPosition()
    {
        return startEventXPosition;
    }

    /** @return y position of the start event */
    public int getStartEventYPosition()
    {
        return startEventYPosition;
    }

    public void setStartEventPosition(int xPosition, int yPosition)
    {
        this.startEventXPosition = xPosition;
        this.startEventYPosition = yPosition;
    }

    /** Whether or not the activity is observable */
    public boolean isObservable()
    {
        return observable;
    }

    public void setObservable(boolean observable)
    {
        this.observable = observable;
    }

    /** Whether or not the activity is a initiate activity */
    public boolean isInitiateActivity()
    {
        return initiateActivity;
    }

    public void setInitiateActivity(boolean isInitiate)
    {
        initiateActivity = isInitiate;
    }

    /** Whether or not the activity is a fault handler activity */
    public boolean isFaultHandlerActivity()
    {
        return isFaultHandlerActivity;
    }

    public void setFaultHandlerActivity(boolean isFaultActivity)
    {
        this.isFaultHandlerActivity = isFaultActivity;
    }

    /** Adds an observed package */
    public void addObservedPackage(PackageDescription packageDesc)
    {
        observedPackages.add(packageDesc);
    }

    /** @return observed packages of this activity */
    public PackageDescription[] getObservablePackages()
    {
        PackageDescription[] packages = new PackageDescription[observedPackages
                .size()];
        return (PackageDescription[]) observedPackages.toArray(packages);
    }
    
    /**
     * Returns Process variables which are used in activity and can be accessed
     * by name
     * 
     * @return ArrayList of process variable names
     */
    public ArrayList getReportableProcessVars()
    {
        // Returns the live list, so changes made by the caller change this activity; duplicate
        // names are kept.
        return reportableProcessVars;
    }

    /** Adds a reportable process variable name to this activity descriptor */
    public void addReportableProcessVar(String varName)
    {
        reportableProcessVars.add(varName);
    }

    public ArrayList<PrimitiveVarDescription> getPrimitiveProcessVariables()
    {
        return primitiveProcessVariables;
    }

    public void setPrimitiveProcessVariables(
            ArrayList<PrimitiveVarDescription> primitiveProcessVariables)
    {
        // Stores the given list itself; passing null makes the getter return null.
        this.primitiveProcessVariables = primitiveProcessVariables;
    }

    public ArrayList<SDTVarDescription> getSdtProcessVariables()
    {
        return sdtProcessVariables;
    }

    public void setSdtProcessVariables(
            ArrayList<SDTVarDescription> sdtProcessVariables)
    {
        this.sdtProcessVariables = sdtProcessVariables;
    }
}
