// Stand-in for the host client: builds the filter images of the program types seen.
package com.ez.report.application.ui.collectors;

import com.ez.common.ui.listselection.ImageObj4Wizard;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ProgramInputsFactory4Wizard {

	private static final ProgramInputsFactory4Wizard INSTANCE = new ProgramInputsFactory4Wizard();

	public static ProgramInputsFactory4Wizard getInstance() {
		return INSTANCE;
	}

	public List<ImageObj4Wizard> buildAvailableImagesFromTypes(Set<Integer> types) {
		return buildAvailableImagesFromTypes(types, false);
	}

	/**
	 * @param sorted whether the images are ordered by type
	 * @return one image per type
	 */
	public List<ImageObj4Wizard> buildAvailableImagesFromTypes(Set<Integer> types, boolean sorted) {
		List<ImageObj4Wizard> images = new ArrayList<>();
		(sorted ? types.stream().sorted() : types.stream()).forEach(type -> images.add(new ImageObj4Wizard(type)));
		return images;
	}
}
