// Stand-in for the host client's sign-in and project authorization: the signed-in user may open
// every project.
package com.ez.mainframe.projects.utils;

import com.ez.ezsource.versioning.ApplicationType;

public class ProjectUtils {

	public static boolean checkProject(String prjName, ApplicationType type) {
		return true;
	}
}
