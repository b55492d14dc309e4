// Stand-in for the host client: a dataset, or one member of it.
package com.ez.mainframe.model.dataset;

public class MultipleVSAMInput {

	private final String datasetName;
	private final String memberName;
	private final Integer id;

	/**
	 * @param location where the dataset is catalogued; null when unknown; the stand-in does not keep it
	 */
	public MultipleVSAMInput(String datasetName, String memberName, Integer id, String location) {
		this.datasetName = datasetName;
		this.memberName = memberName;
		this.id = id;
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
