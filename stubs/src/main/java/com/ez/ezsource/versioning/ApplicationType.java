// Stand-in for the host client: the applications a project is opened with.
package com.ez.ezsource.versioning;

public enum ApplicationType {
	EZViewer
}
