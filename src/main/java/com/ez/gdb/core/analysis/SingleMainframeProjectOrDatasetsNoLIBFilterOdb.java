/*
 * Decides whether an input's project is usable: it resolves the project from the input and then
 * tests it, repeating inline the same lookup and database test that GdbFilterUtils offers.
 * verifySpecificCondition feeds the resolved project to checkDefinition, and any input without a
 * project is rejected.
 */
package com.ez.gdb.core.analysis;

import com.ez.gdb.core.itf.IODBAdminService;
import com.ez.internal.analysis.config.inputs.EZObjectType;
import com.ez.internal.id.EZEntityID;
import com.ez.internal.utils.ServiceUtils;
import com.ez.mainframe.filters.SingleMainframeProjectOrDatasetsNoLIBFilter;
import com.ez.mainframe.model.ProjectInfo;
import com.ez.workspace.model.segments.EZSourceProjectIDSg;

/**
 * Filter where active elements are a Mainframe project or some DS absolute files <br>
 */
public class SingleMainframeProjectOrDatasetsNoLIBFilterOdb extends SingleMainframeProjectOrDatasetsNoLIBFilter {

	/**
	 * Same rule as GdbFilterUtils.checkDefinition: with an admin service the result is whether a
	 * database named after the project exists, without one it falls back to hasDefinition.
	 */
	protected boolean checkDefinition(ProjectInfo pInfo) {
		boolean ok = pInfo.hasDefinition();

		// check existence of project in the related DB.
		String pName = pInfo.getName();
		IODBAdminService service = (IODBAdminService) ServiceUtils.getService(IODBAdminService.class);
		if (service != null) {
			ok = service.hasDatabase(pName);
		}

		return ok;
	}

	protected boolean verifySpecificCondition(EZObjectType inpObj) {
		boolean ret = false;
		if (inpObj != null) {
			// The stored property wins; the entity's project segment is consulted only when it is
			// absent.
			ProjectInfo pInfo = (ProjectInfo) inpObj.getProperty("PROJECT_INFO");
			if (pInfo == null) {
				EZEntityID entity = inpObj.getEntID();
				if (entity != null) {
					EZSourceProjectIDSg prjIdSg = (EZSourceProjectIDSg) entity.getSegment(EZSourceProjectIDSg.class);
					if (prjIdSg != null) {
						pInfo = prjIdSg.getProjectInfo();
					}
				}
			}
			// A null input or one with no resolvable project yields false without calling
			// checkDefinition.
			if (pInfo != null) {
				ret = checkDefinition(pInfo);
			}
		}
		return ret;
	}
}
