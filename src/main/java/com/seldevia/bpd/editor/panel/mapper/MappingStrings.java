/*
 * Turns mapper validation error codes into localized message text. Each overload funnels into the
 * single-code lookup: an exception supplies its error type and link number, the link number is
 * dropped, and codes 1 through 11 select a resource key read through DfWorkflowEditor. The
 * overload taking a MappingRuleUI then appends the function's display name and, when a destination
 * marker exists, the mapped parameter's display name.
 */
package com.seldevia.bpd.editor.panel.mapper;

import com.seldevia.bpd.editor.DfWorkflowEditor;

public class MappingStrings
{
	public static String getLocalizedMessage(int msgIndex, int inputErrorLinkNo)
	{
		// The link number is not used in the message
		return getLocalizedMessage(msgIndex);
	}

	public static String getLocalizedMessage(int msgIndex)
	{
		switch (msgIndex)
		{
		case 1:
			return DfWorkflowEditor.getResourceString("DF_WF_MAPPER_VALIDATION_ERR_SINGLE_VALUE_INPUT_REQUIRED");
		case 2:
			return DfWorkflowEditor.getResourceString("DF_WF_MAPPER_VALIDATION_ERR_MULTI_VALUE_INPUT_REQUIRED");
		case 3:
			return DfWorkflowEditor.getResourceString("DF_WF_MAPPER_VALIDATION_ERR_ATLEAST_ONE_MULTI_VALUE_INPUT_REQUIRED");
		case 4:
			return DfWorkflowEditor.getResourceString("DF_WF_MAPPER_VALIDATION_ERR_NO_MIN_INPUTS");
		case 5:
			return DfWorkflowEditor.getResourceString("DF_WF_MAPPER_VALIDATION_ERR_NO_OUTPUT");
		case 6:
			return DfWorkflowEditor.getResourceString("DF_WF_MAPPER_VALIDATION_ERR_CANNOT_ACCEPT_NEW_INPUTS");
		case 7:
			return DfWorkflowEditor.getResourceString("DF_WF_MAPPER_VALIDATION_ERR_MULTI_VALUE_OUTPUT_REQUIRED");
		case 8:
			return DfWorkflowEditor.getResourceString("DF_WF_MAPPER_VALIDATION_ERR_FUNCTION_DOES_NOT_SUPPORT_FOR_EACH");
		case 9:
			return DfWorkflowEditor.getResourceString("DF_WF_MAPPER_VALIDATION_CORRELATIONSET_PANEL_ERR_MANDATORY_NODE_NOT_MAPPED_MSG");
		case 10:
			return DfWorkflowEditor.getResourceString("DF_WF_MAPPER_VALIDATION_SRC_TREE_MANDATORY_NODE_NOT_MAPPED_MSG");
		case 11:
			return DfWorkflowEditor.getResourceString("DF_WF_MAPPER_VALIDATION_DEST_TREE_MANDATORY_NODE_NOT_MAPPED_MSG");
		default:
			// Any code outside 1 to 11, such as 0 or 12, returns this key text as is, without a
			// resource lookup.
			return "DF_WF_MAPPER_VALIDATION_ERR_UNKNOWN";
		}
	}

	public static String getLocalizedMessage(MappingRuleValidationException mrv) {
		int errorType = mrv.getErrorType();
        int linkNo = mrv.getInputErrorLinkNo();
        return getLocalizedMessage(errorType, linkNo);
	}

	/**
	 * With a null mapper the base message comes back unchanged; otherwise the result is the base
	 * message, two spaces, the function-name label, a colon and the functoid partner's display
	 * name, followed by " (to: name)" only when a destination marker is set.
	 */
	public static String getLocalizedMessage(MappingRuleValidationException mrv, MappingRuleUI functionMapper) {
		String errorMsg = MappingStrings.getLocalizedMessage(mrv);
		String functionName = "";
		String destFromParameterName = "";
		if(functionMapper!=null) {
			// Only the marker is null-checked here, so the functoid and its partner must be
			// present.
			functionName = functionMapper.getFunctoid().getPartner().getDisplayName();
			MappingMarkerUI destMarker = functionMapper.getDestMarker();
			String destToStr = DfWorkflowEditor.getResourceString("DF_WF_MAPPER_FUNCTION_EDITOR_FUNCTION_NAME_LABEL");
			if(destMarker!=null) {
				destFromParameterName = destMarker.getMappingParam().getDisplayName();
			}
			errorMsg += "  "+ destToStr +": "+ functionName + (destMarker != null ? " (to: "+destFromParameterName+")" : "");
		}
		return errorMsg;
	}
}
