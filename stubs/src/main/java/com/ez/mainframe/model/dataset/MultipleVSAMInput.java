// Stand-in for the host client: a dataset, or one member of it.
package com.ez.mainframe.model.dataset;

public class MultipleVSAMInput {

	private final String datasetName;
	private final String memberName;

	/**
	 * @param id the dataset's id in the project
	 * @param location where the dataset is catalogued; null when unknown (the stand-in keeps neither)
	 */
	public MultipleVSAMInput(String datasetName, String memberName, Integer id, String location) {
		this.datasetName = datasetName;
		this.memberName = memberName;
	}

	@Override
	public String toString() {
		return memberName.isEmpty() ? datasetName : datasetName + "(" + memberName + ")";
	}
}
