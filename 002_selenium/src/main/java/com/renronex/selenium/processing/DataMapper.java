/*
 * Turns scraped rows into JavaBeans. Each writable bean property of the target class is filled
 * from the map entry with the same name, and a whole DataTable is mapped row by row in its order.
 */
package com.renronex.selenium.processing;

import com.renronex.selenium.entities.DataTable;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DataMapper<T>
{

	private static Log logger = LogFactory.getLog(DataMapper.class);

	/**
	 * Needs a public no-argument constructor. Any failure, from instantiation or from a setter, is
	 * logged and ends mapping, so the result is null or a partly filled instance.
	 */
	public T dataToClass(Class<?> clazz, Map<String, Object> data)
	{
		T instance = null;
		try
		{
			instance = (T) clazz.newInstance();
			for (PropertyDescriptor pd : Introspector.getBeanInfo(clazz).getPropertyDescriptors())
			{
				String fieldToSetName = pd.getName();
				Method setValueMethod = pd.getWriteMethod();
				if (setValueMethod != null && !"class".equals(fieldToSetName))
				{
					// A property with no key in the map gets null, which a setter taking a
					// primitive rejects with an exception, ending this row's loop.
					Object fieldValue = data.get(fieldToSetName);
					setValueMethod.invoke(instance, fieldValue);
				}
			}
		}
		catch (Exception e)
		{
			logger.error("Error while populating data from result to class", e);
		}
		return instance;
	}

	public List<T> dataListToClassList(Class<?> clazz, DataTable data)
	{
		List<T> toReturn = new ArrayList<>();
		for (Map<String, Object> rowData : data.getAllRows())
		{
			toReturn.add(dataToClass(clazz, rowData));
		}
		return toReturn;
	}

}
