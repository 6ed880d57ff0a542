/*
 * Maps scraped rows into instances of a class fixed at construction, handing each row to
 * DataMapper. populateRecords keeps row order, and populateFile returns null.
 */
package com.renronex.selenium.processing;

import com.gargoylesoftware.htmlunit.WebClient;
import com.renronex.selenium.entities.DataTable;
import com.renronex.selenium.interfaces.ScreenScrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class ScreenScrapperImpl<T> implements ScreenScrapper<T>{

	private WebClient webClient;

	private Map<String, Object> properties;

	SeleniumCrawler crawler;

	private Class<?> clazz;

	private DataMapper<T> dataMapper;


	/**
	 * Creates a scrapper whose crawler uses the given properties and maps
	 * result rows onto instances of the given class.
	 */
	public ScreenScrapperImpl(Map<String, Object> properties, Class<?> clazz){
		this.properties = properties;
		// Properties extends Hashtable, so a null key or value in the given map makes putAll
		// throw.
		Properties props = new Properties();
		props.putAll(properties);
		crawler = new SeleniumCrawler(props);
		this.clazz = clazz;
		dataMapper = new DataMapper<>();
	}


	@Override
	public List<T> populateRecords(DataTable dataTable){
		List<T> toReturn = new ArrayList<>();
		for (Map<String, Object> dataRow : dataTable.getAllRows()){
			toReturn.add(populateSingleRecord(dataRow));
		}
		return toReturn;
	}


	@Override
	public T populateRecord(Map<String, Object> dataRow){
		return populateSingleRecord(dataRow);
	}


	/**
	 * Both public record methods route here, so a row that fails to map yields null or a partly
	 * filled object instead of an exception.
	 */
	private T populateSingleRecord(Map<String, Object> dataRow){
		return dataMapper.dataToClass(clazz, dataRow);
	}
	
	@Override
	public File populateFile(Map<String, Object> dataRow){
		return null;
	}
}
