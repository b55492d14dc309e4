/*
 * Static helpers that the mainframe filters call to find the project behind an input object and to
 * check, through the IODBAdminService obtained from ServiceUtils, whether a project or each name
 * in a list has a database. The filter subclasses chain these: they first resolve a ProjectInfo
 * with getProjectInfo, then pass it to their own checkDefinition, which in turn calls the
 * single-project checkDefinition here.
 */
package com.ez.gdb.core.analysis;

import com.ez.gdb.core.itf.IODBAdminService;
import com.ez.internal.analysis.config.inputs.EZObjectType;
import com.ez.internal.id.EZEntityID;
import com.ez.internal.utils.ServiceUtils;
import com.ez.mainframe.model.ProjectInfo;
import com.ez.workspace.model.segments.EZSourceProjectIDSg;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers shared by the mainframe filters.
 */
public class GdbFilterUtils {

	public static final String COPYRIGHT =
			"\n\nLicensed Materials - Property of Acme Software\n5737-B16\n\u00A9 Copyright Acme Software Ltd. 2003, 2017.\n"
					+ "US Government Users Restricted Rights - Use, duplication or disclosure\n"
					+ "restricted by GSA ADP Schedule Contract with Acme Software Ltd.\n\n";

	/**
	 * Looks first at the input's "PROJECT_INFO" property and only if that is missing at the
	 * EZSourceProjectIDSg segment of its entity ID; returns null for a null input or when neither
	 * source yields a project.
	 */
	public static ProjectInfo getProjectInfo(EZObjectType inpObj) {
		ProjectInfo pInfo = null;
		if (inpObj != null) {
			pInfo = (ProjectInfo) inpObj.getProperty("PROJECT_INFO");
			if (pInfo == null) {
				EZEntityID entity = inpObj.getEntID();
				if (entity != null) {
					EZSourceProjectIDSg prjIdSg = (EZSourceProjectIDSg) entity.getSegment(EZSourceProjectIDSg.class);
					if (prjIdSg != null) {
						pInfo = prjIdSg.getProjectInfo();
					}
				}
			}
		}
		return pInfo;
	}

	public static boolean checkDefinition(final ProjectInfo pInfo) {

		// pInfo must not be null, since it is dereferenced at once; this value is kept only when
		// no admin service is registered.
		boolean ok = pInfo.hasDefinition();

		// check existence of project in the related DB.
		String pName = pInfo.getName();
		// When the service is present its answer replaces the hasDefinition result, so the outcome
		// then depends only on whether a database exists under the project name.
		IODBAdminService service = (IODBAdminService) ServiceUtils.getService(IODBAdminService.class);
		if (service != null) {
			ok = service.hasDatabase(pName);
		}

		return ok;
	}

	public static List<String> checkDefinition(final List<String> prjNames) {
		// Returns null when no admin service is found; otherwise a new list of the names that have
		// a database, in input order, which is empty for an empty input.
		List<String> ret = null;

		// check existence of project in the related DB.

		IODBAdminService service = (IODBAdminService) ServiceUtils.getService(IODBAdminService.class);
		if (service != null) {
			ret = new ArrayList<String>();
			for (String prjName : prjNames) {
				boolean ok = service.hasDatabase(prjName);
				if (ok) {
					ret.add(prjName);
				}

			}
			return ret;

		}

		return ret;
	}

}
