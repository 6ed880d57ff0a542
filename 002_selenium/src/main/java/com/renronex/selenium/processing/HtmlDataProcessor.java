/*
 * Wraps a SeleniumCrawler around one JSON script and its properties. init must run first because
 * it creates the crawler; after that, scrapData or processingData runs the script, and the getters
 * read the rows the crawler has gathered.
 */
package com.renronex.selenium.processing;

import com.renronex.selenium.entities.DataTable;

import java.util.List;
import java.util.Properties;

public class HtmlDataProcessor{

	private String json;

	private Properties props;

	private DataTable dataTable;

	private SeleniumCrawler crawler;


	public HtmlDataProcessor(String json, Properties props, DataTable dataTable){
		super();
		this.json = json;
		this.props = props;
		this.dataTable = dataTable;
	}


	public void init(){
		crawler = new SeleniumCrawler(props);
	}


	public void scrapData(){
		crawler.scrapData(json);
	}


	public void processingData(){
		crawler.processingData(json);
	}


	public DataTable getResults(){
		return crawler.getResult();
	}


	/**
	 * Sets the bean class on the crawler, then maps every gathered row into an instance of it.
	 */
	public List<?> getResultsAsObjects(Class<?> targetObject){
		crawler.setTargetObject(targetObject);
		return crawler.getResultAsObjects();
	}
}
