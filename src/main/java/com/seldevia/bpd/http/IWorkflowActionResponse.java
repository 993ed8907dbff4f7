/*
 * Declares the accessors a workflow-action response adds to IResponse: a new state number, a name,
 * an image name and an id.
 */
package com.seldevia.bpd.http;

public interface IWorkflowActionResponse extends IResponse {    
    public int getNewState();
    public void setNewState(int newState);
    public String getName();
    public void setName(String name);
    public String getImageName();
    public void setImageName(String imageName);
    public String getId();
    public void setId(String id);
}
