// Stand-in for the host client: a dataset, or one member of it.
package com.ez.mainframe.model.dataset;

public class MultipleVSAMInput {

	private final String datasetName;
	private final String memberName;
	private final Integer id;
	private final String location;

	/**
	 * @param location where the dataset is catalogued; null when unknown
	 */
	public MultipleVSAMInput(String datasetName, String memberName, Integer id, String location) {
		this.datasetName = datasetName;
		this.memberName = memberName;
		this.id = id;
		this.location = location;
	}

	public String getDatasetName() {
		return datasetName;
	}

	public String getMemberName() {
		return memberName;
	}

	public Integer getId() {
		return id;
	}

	@Override
	public String toString() {
		return memberName.isEmpty() ? datasetName : datasetName + "(" + memberName + ")";
	}
}
