package com.seldevia.bpd.editor;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.common.OrderedHashtable;
import com.seldevia.bpd.docbase.DocbaseUtil;
import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.docbase.TypeInfoMgr;
import com.seldevia.bpd.docbase.common.SessionConfigMgrImpl;
import com.seldevia.bpd.docbase.desktop.SessionConfigMgrDesktop;
import com.seldevia.bpd.model.ACLModel;
import com.seldevia.bpd.model.ProcessParameterModel;
import com.seldevia.bpd.model.ProcessVariableModel;
import com.seldevia.bpd.model.SDTAdapter;
import com.seldevia.bpd.model.UIHelper;
import com.seldevia.bpm.model.activity.Activity;
import com.seldevia.bpm.model.common.DocumentumReference;
import com.seldevia.bpm.model.factory.ModelFactory;
import com.seldevia.bpm.model.process.ComplexVariable;
import com.seldevia.bpm.model.process.Package;
import com.seldevia.bpm.model.process.PackageCharacteristics;
import com.seldevia.bpm.model.process.Process;
import com.seldevia.bpm.model.process.ProcessParameter;
import com.seldevia.bpm.model.process.SimpleVariable;
import com.seldevia.bpm.model.process.Variable;
import com.seldevia.bpm.model.process.VariableCharacteristics;
import com.seldevia.bpm.sdt.DfStructuredDataTypeDAOFactory;
import com.seldevia.bpm.sdt.IDfPrimitiveType;
import com.seldevia.bpm.sdt.IDfStructuredDataType;
import com.seldevia.bpm.sdt.IDfStructuredDataTypeDAOEx;
import com.seldevia.bpm.utils.PrimitiveTypeUtils;
import com.seldevia.bpm.utils.SchemaUtils;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSessionManager;
import com.seldevia.fc.common.DfException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ProcessDataUtil {
	// Default values for the visible/reportable flags of variable
	// characteristics.
	public final static boolean VariableCharastristic_Visibility_DefaultValue = true;
	public final static boolean VariableCharastristic_Report_DefaultValue = false;

	/**
	 * allocates and returns a new valid list of ProcessVariableModels from the
	 * Variables in the process data for a given process.
	 * 
	 * @param p
	 *            the given process to use its data.
	 * @return ArrayList<ProcessVariableModel>
	 */
	public static ArrayList createProcessVariableModelsListfromProcess(
			Process p) {
		ArrayList<ProcessVariableModel> d = new ArrayList<ProcessVariableModel>();

		if (p != null && p.getProcessData() != null) {
			if (p.getProcessData().getVariables() != null) {

				List pvars = p.getProcessData().getVariables();

				for (int i = 0; i < pvars.size(); i++) {
					ProcessVariableModel currentvar = ProcessDataUtil
							.createProcessVariableModelFromVariable((Variable) pvars
									.get(i));

					// add only valied variables
					if (currentvar != null) {
						d.add(currentvar);
					}
				}
			}
		}

		return d;

	}

	/**
	 * allocates and returns a new valid list of ProcessVariableModels from the
	 * Variables contained in a process model following there characteristics
	 * for a given activity. the order of the Variables in the data model will
	 * be the same exact as the one resulting as variable characteristics do not
	 * carry a order.
	 * 
	 * @param a
	 *            the given activity from which to read the characteristics
	 *            values.
	 * @return ArrayList<ProcessVariableModel>
	 */

	public static ArrayList<ProcessVariableModel> createProcessVariableModelsListfromActivity(
			Activity a) {
		ArrayList<ProcessVariableModel> d = new ArrayList<ProcessVariableModel>();

		if (a != null && a.getVariableCharacteristics() != null
				&& !a.getVariableCharacteristics().isEmpty()) {

			// Rows follow the order of the process variable list, because the characteristics map
			// carries no order of its own.
			List<Variable> pvars = a.getParentProcess().getProcessData()
					.getVariables();

			Map<Variable, VariableCharacteristics> pvarsCh = a
					.getVariableCharacteristics();

			for (int i = 0; i < pvars.size(); i++) {
				ProcessVariableModel currentvar = ProcessDataUtil
						.createProcessVariableModelFromVariable(pvars
								.get(i));
				if (currentvar == null) {
					continue;
				}
				// The flags are matched by variable name rather than by key identity. A process
				// variable without an entry in the activity's map gets the default flags.
				VariableCharacteristics vch = getEQVariableCharactristics(
						pvarsCh, pvars.get(i));

				currentvar.setReportable(vch != null ? vch.isReportable()
						: VariableCharastristic_Report_DefaultValue);
				currentvar.setVisible(vch != null ? vch.isVisible()
						: VariableCharastristic_Visibility_DefaultValue);
				d.add(currentvar);
			}
		}

		return d;

	}

	/**
	 * creates and returns a map between the Variables in the given list of
	 * variablels and the given ArrayList of ProcessVariableModels. matching is
	 * done according to the name.
	 * 
	 * @param l
	 *            the given list of Variables to take as keys in the resulting
	 *            map.
	 * @param vars
	 *            the given ArrayList of ProcessVariableModels to get the value
	 *            of each variable charactrists based on its name.
	 * @return Map<Variable, VariableCharacteristics>
	 */
	public static Map<Variable, VariableCharacteristics> createProcessVariableCharacteristicsMapFromProcessVariableModelList(
			List<Variable> l, ArrayList<ProcessVariableModel> vars) {
		Map<Variable, VariableCharacteristics> m = new Hashtable<Variable, VariableCharacteristics>();

		if (vars != null && !vars.isEmpty()) {
			for (int i = 0; i < vars.size(); i++) {
				ProcessVariableModel pv = vars.get(i);

				// make sure no null's are in the list
				if (pv != null) {
					VariableCharacteristics vch = ModelFactory.INSTANCE
							.createVariableCharacteristics(pv.isVisible(), pv
									.isReportable());

					// The key is found by name in l, and Hashtable rejects a null key, so every
					// model name must match a variable in l. When two models share a name, the
					// later one's flags replace the earlier.
					m
							.put(
									ProcessDataUtil.getProcessVariableByName(l,
											pv.getName()), vch);
				}
			}
		}
		return m;
	}

	/**
	 * returns a actual refernce to the first Variable in the list which has the
	 * same name
	 * 
	 * @param vars
	 *            the given list in whcih we want to find the PV
	 * @param name
	 *            the given name to look for inside the list.
	 * @return the first variable with the given name, or null if there is none.
	 */

	public static Variable getProcessVariableByName(List<Variable> vars,
			String name) {
		// A null or blank name always gives null. Matching is exact and case-sensitive, and the
		// first match wins.
		if (vars != null && !vars.isEmpty() && name != null
				&& name.trim().length() != 0) {
			for (int i = 0; i < vars.size(); i++) {
				Variable var = vars.get(i);
				if (var.getName().equals(name)) {
					return var;
				}
			}
		}
		return null;
	}

	/**
	 * allocates and returns a new valid list of ProcessParameterModels from the
	 * ProcessParameters in the process data for a given process. order will be
	 * kept as it is in the process data
	 * 
	 * @param p
	 *            the given process to use its data.
	 * @return ArrayList<ProcessParameterModel>
	 */
	public static ArrayList<ProcessParameterModel> createProcessParameterModelsListfromProcess(
			Process p) {
		ArrayList<ProcessParameterModel> d = new ArrayList();
		if (p != null) {
			if (p.getProcessData() != null) {
				if (p.getProcessData().getParameters() != null) {
					List pparas = p.getProcessData().getParameters();

					for (int i = 0; i < pparas.size(); i++) {
						ProcessParameterModel currentpara = ProcessDataUtil
								.createProcessParameterModelFromProcessParameter((ProcessParameter) pparas
										.get(i));
						// add only valid paramater
						if (currentpara != null) {
							d.add(currentpara);
						}
					}
				}
			}
		}

		return d;

	}

	/**
	 * returns a OrderdHastable between packageHolder's names and the
	 * paclageHolder themeselves from the given process data model. order is
	 * kept as it is in the data model
	 * 
	 * @param p
	 *            the given process from which to use data.
	 * @return OrderdHashtable between names of the packages and the
	 *         packageholder.
	 */
	public static OrderedHashtable createOrderdPackageHolderMapfromProcess(
			Process p) {
		OrderedHashtable d = new OrderedHashtable();

		// check that process is setted and that there is data in it

		if (p != null && p.getProcessData() != null) {
			if (p.getProcessData().getPackages() != null) {

				List packs = p.getProcessData().getPackages();
				Map packCh = p.getProcessData().getPackageCharacteristics();

				// Without a package characteristics map the result is empty, even when the process
				// has packages.
				if (packCh == null) {
					return d;
				}

				// One session is fetched up front and used for every package holder.
				IDfSession session = SessionConfigMgrDesktop.getSession();
				for (int i = 0; i < packs.size(); i++) {

					Package currentpack = (Package) packs.get(i);

					PackageCharacteristics packageCharacteristics = (PackageCharacteristics) packCh
							.get(currentpack);

					PackageHolder pH = UIHelper
							.createPackageHolderFromPackage(session,
									currentpack, packageCharacteristics);
					// by this time we have all of the values in our set except
					// for the name of the formid if there was one
					if (pH.getFormId() != null
							&& pH.getFormId().trim().length() > 0) {
						if (pH.getFormName() == null
								|| pH.getFormName().trim().length() == 0) {
							DocbaseUtil docbaseUtl = (DocbaseUtil) EditorClassFactory
									.getDocbaseUtil();
							String formname = docbaseUtl
									.lookupFormNameByFormId(pH.getFormId());
							pH.setFormName(formname);

						}
					}

					// Passing the index i keeps the entries in the same order as the process
					// package list.
					d.put(pH.getName(), pH, i);
				}
			}
		}

		return d;

	}

	/**
	 * returns a OrderdHastable between packageHolder's names and the
	 * paclageHolder themeselves from the given activity data model. order is
	 * kept as it is in the data model
	 * 
	 * @param a
	 *            the given activity from which to use data.
	 * @return OrderdHashtable between names of the packages and the
	 *         packageholder.
	 */
	public static OrderedHashtable createOrderdPackageHolderMapfromActivity(
			Activity a) {
		OrderedHashtable d = new OrderedHashtable();

		// check that process is setted and that there is data in it
		Process p = a.getParentProcess();
		if (p != null && p.getProcessData() != null) {
			if (p.getProcessData().getPackages() != null) {
				List packs = p.getProcessData().getPackages();

				Map packCh = a.getPackageCharacteristics();

				if (packCh == null || packCh.isEmpty()) {
					return d;
				}

				IDfSession session = SessionConfigMgrDesktop.getSession();
				for (int i = 0; i < packs.size(); i++) {

					Package currentpack = (Package) packs.get(i);

					PackageCharacteristics packageCharacteristics = (PackageCharacteristics) packCh
							.get(currentpack);

					PackageHolder pH = UIHelper
							.createPackageHolderFromPackage(session,
									currentpack, packageCharacteristics);

					if (pH.getFormId() != null
							&& pH.getFormId().trim().length() > 0) {
						if (pH.getFormName() == null
								|| pH.getFormName().trim().length() == 0) {
							DocbaseUtil docbaseUtl = (DocbaseUtil) EditorClassFactory
									.getDocbaseUtil();
							String formname = docbaseUtl
									.lookupFormNameByFormId(pH.getFormId());
							pH.setFormName(formname);
						}
					}

					d.put(pH.getName(), pH, i);
				}
			}
		}
		return d;
	}

	public static void prepareProcessPackagesFromOrderdMap(
			OrderedHashtable orderedHashtable, Process p) {
		// an empty map clears the process packages, otherwise a package and
		// its characteristics are added for each holder
		if (p == null) {
			return;
		}

		if (orderedHashtable == null || orderedHashtable.isEmpty()) {
			// Only the package list is cleared. The process package characteristics map is left as
			// it is.
			p.getProcessData().getPackages().clear();
			return;
		}

		TypeInfoMgr manager = EditorClassFactory.getTypeInfoMgr();
		for (int i = 0; i < orderedHashtable.size(); i++) {
			PackageHolder pHolder = (PackageHolder) orderedHashtable
					.elementAt(i);

			String typeid = "";
			// A failed type lookup is only printed. The package is still created, with typeid
			// keeping its initial value.
			try {
				typeid = manager.getTypeIdByTypeName(pHolder.getName(),
						pHolder.getType());
			} catch (EditorException ee) {
				ee.printStackTrace();
			}
			Package document = ModelFactory.INSTANCE.createPackage(typeid,
					pHolder.getName());

			// Packages are appended to the existing list and not cleared first, so running this
			// twice with the same map adds each package twice.
			p.getProcessData().getPackages().add(document);

			// isReport() is unboxed here, so every holder needs its report flag set.
			PackageCharacteristics characterstics = ModelFactory.INSTANCE
					.createPackageCharacteristics(pHolder.isMandatory(),
							pHolder.isVisible(), pHolder.isReport()
									.booleanValue(), pHolder.getVersion(),
							pHolder.getFormId(), pHolder.isFormForProperties());
			p.getProcessData().getPackageCharacteristics().put(document,
					characterstics);
		}
	}

	/**
	 * returns a single equivilent Varaible in the model given a single
	 * Processvariable model instance (completely setted)
	 * 
	 * @param pvm
	 *            the given ProcessVariableModel from which to create an
	 *            equivilet variable
	 * @return Variable
	 */
	static Variable createProcessVariableFromProcessVariableModel(
			ProcessVariableModel pvm) {
		if (pvm == null) {
			return null;
		}

		Variable pvar = null;
		ACLModel am = pvm.getAclModel();

		if (pvm.isStructuredDataType()) {
			IDfStructuredDataType sdt = pvm.getStructuredType();

			// A complex variable is stored by the structured type's storage id. A simple one keeps
			// its primitive type and default value.
			pvar = ModelFactory.INSTANCE.createComplexVariable(pvm.getName(),
					sdt.getStorageId());
			// The ACL reference is added only when the model has an ACL.
			if (am != null) {
				((ComplexVariable) pvar).setAcl(ModelFactory.INSTANCE
						.createParameterizableDocumentumReference(am
								.getAclName(), "dm_acl", am.getDescription(),
								am.getAclName(), am.getAclId()));
			}
		} else {
			pvar = ModelFactory.INSTANCE.createSimpleVariable(pvm.getName(),
					(IDfPrimitiveType) pvm.getType());

			String dstr = null;
			// The model holds a date as a Date object in its value, so that value is serialized
			// instead of the default value string.
			if (pvm.getType() == IDfPrimitiveType.DATE) {
				dstr = SchemaUtils.serializeDateTime((Date) pvm.getValue());
			}
			((SimpleVariable) pvar).setDefaultValue((pvm.getType() == IDfPrimitiveType.DATE) ? dstr : pvm.getDefaultValueString());

			if (am != null) {
				((SimpleVariable) pvar).setAcl(ModelFactory.INSTANCE
						.createParameterizableDocumentumReference(am
								.getAclName(), "dm_acl", am.getDescription(),
								am.getAclName(), am.getAclId()));
			}
		}
		return pvar;
	}

	/**
	 * returns a single equivilent ProcessVariableModel in the model given a
	 * single Variable instance (completely setted)
	 * 
	 * @param v
	 *            the given Variable from which to create an equivilet
	 *            ProcessVariableModel
	 * @return ProcessVariableModel
	 */
	public static ProcessVariableModel createProcessVariableModelFromVariable(
			Variable v) {
		if (v == null) {
			return null;
		}

		ProcessVariableModel pvm = new ProcessVariableModel();
		ACLModel am = null;

		// set ACL only if thers is acl set in the variable
		if (v.getAcl() != null) {
			DocumentumReference dref = (DocumentumReference) v.getAcl();

			DocbaseUtil util = (DocbaseUtil) EditorClassFactory
					.getDocbaseUtil();
			// now lookup info about acl from refrence we got
			try {
				// A failed ACL lookup is only printed, and the model is then built without an ACL.
				am = util.createACLModelFromID(dref.getObjectId());
			} catch (EditorException ee) {
				ee.printStackTrace();
			}
		}

		if (v instanceof ComplexVariable) {
			ComplexVariable compx = (ComplexVariable) v;

			DocumentumReference ref = (DocumentumReference) compx.getSdtType();

			// The structured type is read through a session on the docbase named by the current
			// session config.
			String currentdocbase = EditorClassFactory.getSessionConfigMgr()
					.getDocbaseName();

			IDfSessionManager mgr = SessionConfigMgrImpl.getSessionManager();

			IDfStructuredDataTypeDAOEx dao = null;
			try {
				dao = DfStructuredDataTypeDAOFactory.getDocbaseDAO();
			} catch (DfException dfe) {
				dfe.printStackTrace();
			}

			IDfStructuredDataType adapter = null;
			IDfSession sdtSession = null;
			try {
				// If the DAO or the lookup fails, adapter stays null and no variable model is
				// built.
				if (ref != null && dao != null) {
					sdtSession = mgr.getSession(currentdocbase);
					adapter = dao.lookupStructuredDataTypeById(sdtSession,
							ref.getObjectId());
				}
			} catch (Exception io) {
				// the type stays null if the lookup fails
				io.printStackTrace();
			} finally {
				if (sdtSession != null) {
					mgr.release(sdtSession);
				}
			}
			if (adapter == null) {
				return null;
			}
			pvm = new ProcessVariableModel(v.getName(),
					new SDTAdapter(adapter), null);
			pvm.setAclModel(am);
			return pvm;
		}

		// else is not a structure process variable
		SimpleVariable sv = (SimpleVariable) v;

		Object dv = null;

		// dates are stored as serialized date-time strings
		if (sv.getType() == IDfPrimitiveType.DATE) {
			// Date defaults are stored as serialized date-time strings. Other types are converted
			// to their primitive value.
			dv = SchemaUtils.deserializeDateTime(sv.getDefaultValue());
		} else {
			dv = PrimitiveTypeUtils.getPrimitiveValue(sv.getType(), sv
					.getDefaultValue());
		}

		pvm = new ProcessVariableModel(v.getName(), sv.getType(), dv);
		pvm.setAclModel(am);
		return pvm;

	}

	/**
	 * returns a single equivilent ProcessParameterModel in the model given a
	 * single ProcessParameter instance (completely setted)
	 * 
	 * @param pp
	 *            the given ProcessParameter from which to create an equivilet
	 *            ProcessParameterModel
	 * @return ProcessParameterModel
	 */
	public static ProcessParameterModel createProcessParameterModelFromProcessParameter(
			ProcessParameter pp) {

		if (pp == null) {
			return null;
		}

		ProcessParameterModel ppm = null;

		Object defv = null;
		if (pp.getType() == IDfPrimitiveType.DATE) {
			defv = SchemaUtils.deserializeDateTime(pp.getDefaultValue());
		}

		// Non-date defaults are passed on as the stored string, without the primitive conversion
		// that variable defaults get.
		ppm = new ProcessParameterModel(pp.getName(), pp.getDescription(), pp
				.getType(), (pp.getType() == IDfPrimitiveType.DATE) ? defv : pp
				.getDefaultValue());

		return ppm;

	}

	public static ProcessParameter createProcessParameterFromProcessParameterModel(
			ProcessParameterModel ppm) {
		if (ppm == null) {
			return null;
		}
		String dstr = null;
		if (ppm.getType() == IDfPrimitiveType.DATE) {
			dstr = SchemaUtils.serializeDateTime((Date) ppm.getValue());
		}
		// Dates are written from the model's value. Any other type, or a date whose serialized
		// string is null, falls back to the default value string.
		return ModelFactory.INSTANCE
				.createProcessParameter(ppm.getName(), ppm.getDescription(),
						(IDfPrimitiveType) ppm.getType(),
						(dstr != null) ? dstr : ppm.getDefaultValueString());
	}

	/**
	 * replaces the variable characteristics of every activity of the given
	 * process with a copy of the given map, or clears them if the map is empty.
	 * 
	 * @param p
	 *            the process whose activities are updated
	 * 
	 * @param variableChMap
	 *            a map for each variable to a new variableChaterstics instance
	 */
	public static void propagateProcessVariableCharacteristicsToActivities(
			Process p, Map<Variable, VariableCharacteristics> variableChMap) {

		if (p == null) {
			return;
		}

		List activites = p.getActivities();
		if (activites == null || activites.isEmpty()) {
			return;
		}

		if (variableChMap == null || variableChMap.isEmpty()) {
			// An empty or null map clears the variable characteristics of every activity.
			for (int j = 0; j < activites.size(); j++) {
				((Activity) activites.get(j))
						.getVariableCharacteristics().clear();
			}
			return;
		}

		for (int i = 0; i < activites.size(); i++) {

			Activity a = (Activity) activites.get(i);
			// For every activity we first clone the the Map then we must clone
			// the values inside it so every activity will actualy have its own
			Map<Variable, VariableCharacteristics> newVariableChMap = cloneVariableCharacteristicsMap(variableChMap);
			a.getVariableCharacteristics().clear();
			a.getVariableCharacteristics().putAll(newVariableChMap);
		}

		return;
	}

	public static Map<Variable, VariableCharacteristics> cloneVariableCharacteristicsMap(
			Map<Variable, VariableCharacteristics> chmap) {
		Map<Variable, VariableCharacteristics> cloned = new Hashtable<Variable, VariableCharacteristics>();

		// A null map gives null, and an empty map gives a new empty map. Keys are shared with the
		// source, and only the characteristics values are copied.
		if (chmap == null) {
			return null;
		}

		if (chmap.isEmpty()) {
			return cloned;
		}

		Set<Variable> keySet = chmap.keySet();

		for (Iterator iter = keySet.iterator(); iter.hasNext();) {
			Variable originalVar = (Variable) iter.next();
			VariableCharacteristics originalCh = chmap.get(originalVar);

			VariableCharacteristics clonedCh = ModelFactory.INSTANCE
					.createVariableCharacteristics(originalCh);

			cloned.put(originalVar, clonedCh);
		}

		return cloned;
	}

	public static Variable cloneVariable(Variable var) {
		if (var == null) {
			return null;
		}

		// Only the name, type and default value are copied. Any variable that is not simple is
		// taken to be complex and rebuilt from the Documentum type of its structured type.
		if (var instanceof SimpleVariable) {
			SimpleVariable svar = ModelFactory.INSTANCE.createSimpleVariable(var
					.getName(), ((SimpleVariable) var).getType());

			svar.setDefaultValue(((SimpleVariable) var).getDefaultValue());
			return svar;
		} else {
			return ModelFactory.INSTANCE
					.createComplexVariable(var.getName(),
							((ComplexVariable) var).getSdtType()
									.getDocumentumType());
		}

	}

	/**
	 * 
	 * list a list of package names which are reportabel in that activitiy
	 * @param activity
	 * @return the names of the reportable packages
	 */
	public static List<String> getPackageNamesForReportablePackages(
			Activity activity) {
		List<String> listOfPackageNames = new ArrayList<String>();
		Map pchmap = activity.getPackageCharacteristics();

		// Names come in the map's key order, which is not the process package order. The activity
		// and its characteristics map must both be non-null.
		Set<Package> keySet = pchmap.keySet();
		
		if(keySet==null || keySet.isEmpty()){
			return listOfPackageNames;
		}

		for (Iterator iter = keySet.iterator(); iter.hasNext();) {
			Package p = (Package) iter.next();
			PackageCharacteristics vch = (PackageCharacteristics) pchmap
					.get(p);

			if (vch.isReportable()) {
				listOfPackageNames.add(p.getName());
			}
		}
		return listOfPackageNames;
	}

	/**
	 * 
	 *  gets a  list a package names which are visable in that activitiy
	 * 
	 * @param activity
	 * @return the names of the visible packages
	 */
	public static List<String> getPackageNamesForVisiblePackages(
			Activity activity) {

		List<String> listOfPackageNames = new ArrayList<String>();
		Map pchmap = activity.getPackageCharacteristics();

		// Names come in the map's key order, which is not the process package order. The activity
		// and its characteristics map must both be non-null.
		Set<Package> keySet = pchmap.keySet();
		
		if(keySet==null || keySet.isEmpty()){
			return listOfPackageNames;
		}

		for (Iterator iter = keySet.iterator(); iter.hasNext();) {
			Package p = (Package) iter.next();
			PackageCharacteristics vch = (PackageCharacteristics) pchmap
					.get(p);

			if (vch.isVisible()) {
				listOfPackageNames.add(p.getName());
			}
		}
		return listOfPackageNames;

	}

	public static ArrayList<ProcessVariableModel> createProcessVariableModelListFromVariableList(
			List<Variable> variables) {
		ArrayList<ProcessVariableModel> pvmList = new ArrayList<ProcessVariableModel>();
		if (variables != null && !variables.isEmpty()) {
			for (int i = 0; i < variables.size(); i++) {
				ProcessVariableModel pvm = ProcessDataUtil
						.createProcessVariableModelFromVariable(variables
								.get(i));

				// Null conversions are kept, so the result has exactly one entry for each input,
				// in the same order.
				pvmList.add(pvm);
			}
		}
		return pvmList;
	}

	public static ArrayList<Variable> createProcessVariableListFromProcessVariableModelList(
			List<ProcessVariableModel> pvms) {
		ArrayList<Variable> varList = new ArrayList<Variable>();
		if (pvms != null && !pvms.isEmpty()) {
			for (int i = 0; i < pvms.size(); i++) {
				// Null conversions are kept, so indexes line up with the input list.
				varList
						.add(createProcessVariableFromProcessVariableModel(pvms
								.get(i)));
			}
		}
		return varList;
	}

	static ArrayList<ProcessParameterModel> createProcessParameterModelListFromProcessParameterList(
			List<ProcessParameter> params) {
		ArrayList<ProcessParameterModel> pvmList = new ArrayList<ProcessParameterModel>();
		if (params != null && !params.isEmpty()) {
			for (int i = 0; i < params.size(); i++) {
				ProcessParameterModel pvm = createProcessParameterModelFromProcessParameter(params
						.get(i));

				// Null conversions are kept, so indexes line up with the input list.
				pvmList.add(pvm);
			}
		}
		return pvmList;
	}

	public static ArrayList<ProcessParameter> createProcessParamereListFromProcessParameterModelList(
			List<ProcessParameterModel> pvms) {
		ArrayList<ProcessParameter> varList = new ArrayList<ProcessParameter>();
		if (pvms != null && !pvms.isEmpty()) {
			for (int i = 0; i < pvms.size(); i++) {
				// Null conversions are kept, so indexes line up with the input list.
				varList
						.add(createProcessParameterFromProcessParameterModel(pvms
								.get(i)));
			}
		}
		return varList;
	}

	public static Map<Package, PackageCharacteristics> clonePackageCharacteristicsMap(
			Map<Package, PackageCharacteristics> map) {

		Map<Package, PackageCharacteristics> cloned = new Hashtable<Package, PackageCharacteristics>();

		// A null map gives null, and an empty map gives a new empty map. Package keys are shared,
		// and only the characteristics are copied.
		if (map == null) {
			return null;
		}

		if (map.isEmpty()) {
			return cloned;
		}

		Set<Package> keySet = map.keySet();

		for (Iterator iter = keySet.iterator(); iter.hasNext();) {
			Package originalPkg = (Package) iter.next();
			PackageCharacteristics originalPkgCh = map.get(originalPkg);
			PackageCharacteristics clonedPkgCh = ModelFactory.INSTANCE
					.createPackageCharacteristics(originalPkgCh);

			cloned.put(originalPkg, clonedPkgCh);

		}

		return cloned;

	}

	public static Package clonePackage(Package pkg) {
		if (pkg == null) {
			return null;
		}

		// The new package takes the type reference's object id as its type id, so the type must be
		// a DocumentumReference.
		return ModelFactory.INSTANCE.createPackage(((DocumentumReference) pkg
				.getType()).getObjectId(), pkg.getName());

	}

	public static Map<Package, PackageCharacteristics> createPackageCharactristicsMapFromPackageHolderMap(
			Map<String, PackageHolder> packageHolderMap, Process process) {

		Map<Package, PackageCharacteristics> map = new Hashtable<Package, PackageCharacteristics>();
		if (packageHolderMap != null && !packageHolderMap.isEmpty()) {

			Set<String> keys = packageHolderMap.keySet();

			for (Iterator iter = keys.iterator(); iter.hasNext();) {
				String name = (String) iter.next();
				PackageHolder ph = packageHolderMap.get(name);

				// The package is found by the holder's own name, not by the map key. process must
				// be non-null whenever the map has entries.
				map.put(process.getProcessData().getPackage(ph.getName()),
						createPackageCharacteristicsFromPackageHolder(ph));
			}
		}

		return map;
	}

	public static Package createPackageFromPackageHolder(PackageHolder ph) {

		if (ph == null) {
			return null;
		}

		TypeInfoMgr manager = EditorClassFactory.getTypeInfoMgr();

		String typeid = "";
		try {
			typeid = manager.getTypeIdByTypeName(ph
					.getName(), ph.getType());
		} catch (EditorException ee) {
			ee.printStackTrace();
		}

		return ModelFactory.INSTANCE.createPackage(typeid, ph.getName());
	}

	public static PackageCharacteristics createPackageCharacteristicsFromPackageHolder(
			PackageHolder ph) {
		if (ph == null) {
			return null;
		}

		return ModelFactory.INSTANCE.createPackageCharacteristics(ph
				.isMandatory(), ph.isVisible(), ph.isReport().booleanValue(),
				ph.getVersion(), ph.getFormId(), ph.isFormForProperties());
	}

	public static PackageCharacteristics getPackageCharactristicsForPackageName(
			String pname,
			Map<Package, PackageCharacteristics> characteristicsMap) {

		if (pname == null || pname.trim().length() == 0) {
			return null;
		}

		if (characteristicsMap == null || characteristicsMap.isEmpty()) {
			return null;
		}

		Set<Package> pkges = characteristicsMap.keySet();

		for (Iterator iter = pkges.iterator(); iter.hasNext();) {
			Package pkg = (Package) iter.next();

			// A blank name or an empty map gives null. Otherwise the first name match in the map's
			// key order wins.
			if (pkg.getName().equals(pname)) {
				return characteristicsMap.get(pkg);
			}

		}

		return null;
	}

	public static List<String> getVariableNamesForVisibleVariables(Activity a,
			List<Variable> variables) {
		List<String> vnames = new ArrayList<String>();
		// A null activity gives null, while an empty variable list gives an empty list. Variables
		// with no characteristics entry are left out.
		if (a == null) {
			return null;
		}

		if (variables == null || variables.isEmpty()) {
			return vnames;
		}
		Map<Variable, VariableCharacteristics> chs = a
				.getVariableCharacteristics();

		for (int i = 0; i < variables.size(); i++) {
			Variable v = variables.get(i);
			VariableCharacteristics vvh = ProcessDataUtil
					.getEQVariableCharactristics(chs, v);

			// check visibilty
			if (vvh != null) {
				if (vvh.isVisible()) {
					vnames.add(v.getName());
				}
			}
		}

		return vnames;
	}

	public static List<String> getVariableNamesForReportableVariables(
			Activity a, List<Variable> variables) {
		List<String> vnames = new ArrayList<String>();
		// Same rules as for visible variables: a null activity gives null, and variables without
		// an entry are skipped.
		if (a == null) {
			return null;
		}

		if (variables == null || variables.isEmpty()) {
			return vnames;
		}
		Map<Variable, VariableCharacteristics> chs = a
				.getVariableCharacteristics();

		for (int i = 0; i < variables.size(); i++) {
			Variable v = variables.get(i);
			VariableCharacteristics vvh = ProcessDataUtil
					.getEQVariableCharactristics(chs, v);

			// check reportability
			if (vvh != null) {
				if (vvh.isReportable()) {
					vnames.add(v.getName());
				}
			}
		}

		return vnames;

	}

	public static List<String> getVisablePackagesNames(Activity av) {

		if (av != null) {
			Map<Package, PackageCharacteristics> pChMap = av
					.getPackageCharacteristics();

			List<Package> packages = (List<Package>) av.getParentProcess()
					.getProcessData().getPackages();

			if (pChMap != null && !pChMap.isEmpty()) {
				List<String> visablePackages = new ArrayList<String>(pChMap
						.size());
				// Names follow the order of the process packages, not of the characteristics map.
				for (int i = 0; i < packages.size(); i++) {

					Package currentpack = packages.get(i);

					PackageCharacteristics packageCharacteristics = pChMap
							.get(currentpack);
					if (packageCharacteristics != null) {
						if (packageCharacteristics.isVisible()) {
							visablePackages.add(currentpack.getName());
						}
					}
				}

				if (!visablePackages.isEmpty()) {
					// When there are no characteristics, or no visible package, the result is null
					// and not an empty list, unlike the other name getters.
					return visablePackages;
				}
			}
		}
		return null;
	}

	public static boolean packageListContains(Collection<Package> c, Package pkg) {
		if (c == null || c.isEmpty() || pkg == null) {
			return false;
		}
		for (Iterator iter = c.iterator(); iter.hasNext();) {
			Package currentPkg = (Package) iter.next();

			// Equal means the same name and the same Documentum type. A null collection or a null
			// package gives false.
			if (currentPkg.getName().equals(pkg.getName())
					&& currentPkg.getType().getDocumentumType().equals(
							pkg.getType().getDocumentumType())) {
				return true;
			}

		}
		return false;
	}

	public static PackageCharacteristics getEQPackageCharactristics(
			Map<Package, PackageCharacteristics> pchMap, Package pkg) {
		if (pchMap == null || pchMap.isEmpty()) {
			return null;
		}

		Set<Package> keySet = pchMap.keySet();

		for (Iterator iter = keySet.iterator(); iter.hasNext();) {

			Package currentPkg = (Package) iter.next();

			// Packages match by name and Documentum type rather than by identity, so a copy made
			// by clonePackage still finds its entry.
			if (currentPkg.getName().equals(pkg.getName())
					&& currentPkg.getType().getDocumentumType().equals(
							pkg.getType().getDocumentumType())) {
				return pchMap.get(currentPkg);
			}

		}
		return null;

	}

	public static PackageCharacteristics clonePackageCharacteristics(
			PackageCharacteristics ch) {
		if (ch == null) {
			return null;
		} else {
			return ModelFactory.INSTANCE.createPackageCharacteristics(ch);
		}
	}

	public static VariableCharacteristics cloneVariableCharacteristics(
			VariableCharacteristics ch) {
		if (ch == null) {
			return null;
		} else {
			return ModelFactory.INSTANCE.createVariableCharacteristics(ch);
		}
	}

	public static boolean variableCharactristicsMapContainsKey(
			Map<Variable, VariableCharacteristics> chMap, Variable var) {
		if (chMap == null || chMap.isEmpty() || var == null) {
			return false;
		}

		Set<Variable> keySet = chMap.keySet();

		for (Iterator iter = keySet.iterator(); iter.hasNext();) {

			Variable currentVar = (Variable) iter.next();

			// Only the variable name is compared.
			if (currentVar.getName().equals(var.getName())) {
				return true;
			}

		}
		return false;
	}

	public static VariableCharacteristics getEQVariableCharactristics(
			Map<Variable, VariableCharacteristics> pchMap, Variable var) {
		if (pchMap == null || pchMap.isEmpty()) {
			return null;
		}

		Set<Variable> keySet = pchMap.keySet();

		for (Iterator iter = keySet.iterator(); iter.hasNext();) {

			Variable currentVar = (Variable) iter.next();

			// Variables match by name only, and the first name hit in key order wins. var must be
			// non-null when the map has entries.
			if (currentVar.getName().equals(var.getName())) {
				return pchMap.get(currentVar);
			}

		}
		return null;

	}

	public static Variable getVariableFromVariableCharactristicsByName(
			Map<Variable, VariableCharacteristics> chMap, String VariableName) {

		if (chMap == null || chMap.isEmpty()) {
			return null;
		}

		Set<Variable> keySet = chMap.keySet();

		for (Iterator iter = keySet.iterator(); iter.hasNext();) {

			Variable currentVar = (Variable) iter.next();

			// Exact, case-sensitive match on the name. The first hit in key order wins.
			if (currentVar.getName().equals(VariableName)) {
				return currentVar;
			}

		}
		return null;

	}
}
