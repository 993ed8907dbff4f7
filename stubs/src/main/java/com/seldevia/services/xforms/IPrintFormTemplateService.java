// Stand-in for the forms services library (com.seldevia.services.xforms): written for this program from its callers.
package com.seldevia.services.xforms;

import com.seldevia.fc.client.IDfService;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

import java.io.ByteArrayInputStream;

/** Service that gives the XML schema of a form template. */
public interface IPrintFormTemplateService extends IDfService {

    ByteArrayInputStream getSchemaContentFromTemplate(IDfId formId, String docbaseName) throws DfException;
}
