package com.renronex.selenium.entities;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The scraped rows, one map of column name to value each, in the order added.
 */
public class DataTable{

	private final List<Map<String, Object>> rows = new ArrayList<>();

	public void addRow(Map<String, Object> row){
		rows.add(row);
	}

	public List<Map<String, Object>> getAllRows(){
		return rows;
	}
}
