/*
 * Runs a parsed JSON action script against web pages and gathers the results as rows. scrapData
 * does everything in the HtmlUnit browser: page actions navigate, fill fields and click; a table
 * action collects row elements; getdata visits each row link and reads its columns. processingData
 * uses the browser only for a first page action that has a url and properties, then copies that
 * session's cookies into a Jsoup connection and does every later step with Jsoup. The result
 * table, currentPage and targetHostConnection are shared across steps and calls, so in a script a
 * table action must come before its getdata action.
 */
package com.renronex.selenium.processing;

import com.gargoylesoftware.htmlunit.BrowserVersion;
import com.gargoylesoftware.htmlunit.FailingHttpStatusCodeException;
import com.gargoylesoftware.htmlunit.WebClient;
import com.gargoylesoftware.htmlunit.util.Cookie;
import com.renronex.selenium.driver.CustomHtmlUnitDriver;
import com.renronex.selenium.entities.Action;
import com.renronex.selenium.entities.Column;
import com.renronex.selenium.entities.DataTable;
import com.renronex.selenium.entities.ParserParameters;
import com.renronex.selenium.entities.ProcessorConstants;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;
import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.TagNode;
import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.openqa.selenium.By;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.WebElement;

public class SeleniumCrawler{

	private static final Logger LOGGER = Logger.getLogger(SeleniumCrawler.class);

	/**
	 * One emulated browser per crawler; its session and cookies carry over from one action and
	 * call to the next.
	 */
	private final CustomHtmlUnitDriver driver;

	/**
	 * Set only by processingData's browser branch. Later fetches reuse it with a new url so that
	 * they send the session cookies.
	 */
	private Connection targetHostConnection;

	/**
	 * The Jsoup document that page and table actions read from and replace.
	 */
	private Document currentPage;

	/**
	 * Rows are appended by both fillDataTable overloads and never cleared here, so repeated runs
	 * add to the same table.
	 */
	final DataTable result = new DataTable();

	private Class<?> targetObject;

	/**
	 * Holds the value typed into each form field whose locator is an action property key. The
	 * no-argument constructor leaves it null, so that constructor suits only scripts whose actions
	 * have no properties.
	 */
	private Properties properties;


	public DataTable getResult(){
		return result;
	}


	public void setTargetObject(Class<?> targetObject){
		this.targetObject = targetObject;
	}


	/**
	 * Call setTargetObject first; each row in result becomes one instance, in row order.
	 */
	public List<?> getResultAsObjects(){
		DataMapper<?> dm = new DataMapper<>();
		return dm.dataListToClassList(targetObject, result);
	}


	/**
	 * Reads the script file named by the first argument, runs it through the browser path and
	 * prints the rows.
	 */
	public static void main(String[] args){

		try
		{
			File scriptFile = new File(args.length > 0 ? args[0] : "C:\\workspace\\salesforce\\webcrawler\\sample.json");

			StringBuilder json = new StringBuilder();

			BufferedReader reader = new BufferedReader(new FileReader(scriptFile));

			// Lines are appended with no separator between them, so the JSON must not depend on
			// line breaks.
			while (reader.ready())
			{
				json.append(reader.readLine());
			}
			reader.close();

			ParserParameters input = ParserParametersProcessor.parseRequest(json.toString());

			Properties props = new Properties();
			props.put("username", "scraper.user@example.com");
			props.put("password", "<password>");

			SeleniumCrawler crawler = new SeleniumCrawler(props);
			crawler.scrapData(input);
			System.out.println(crawler.getResult().getAllRows());
		}
		catch (Exception e)
		{

			e.printStackTrace();
		}
	}


	/**
	 * Emulates Firefox 38 with JavaScript enabled, so pages that build their forms by script can
	 * still be filled.
	 */
	public SeleniumCrawler(){
		driver = new CustomHtmlUnitDriver(BrowserVersion.FIREFOX_38);
		driver.setJavascriptEnabled(true);
	}


	public SeleniumCrawler(Properties properties){
		this();
		this.properties = properties;
	}


	private static boolean isEmptyString(String string){
		return string == null || string.isEmpty();
	}


	/**
	 * Turns Selenium's NoSuchElementException into null, so callers can try an id locator and then
	 * an xpath locator.
	 */
	private static WebElement findElementOrNull(CustomHtmlUnitDriver driver, By by){
		try
		{
			return driver.findElement(by);
		}
		catch (NoSuchElementException ex)
		{
			return null;
		}
	}


	/**
	 * Parse and run errors are logged, not rethrown; rows added before the failure stay in result.
	 */
	public void processingData(String script){
		try
		{
			ParserParameters inputParameters = ParserParametersProcessor.parseRequest(script);
			processingData(inputParameters);
		}
		catch (Exception e)
		{
			LOGGER.error("Error scrapping data!", e);
		}
	}


	public void scrapData(String script){
		try
		{
			ParserParameters input = ParserParametersProcessor.parseRequest(script);
			scrapData(input);
		}
		catch (Exception e)
		{
			LOGGER.error("Error scrapping data!", e);
		}
	}


	/**
	 * Actions run in script order. The table list lives across iterations, so a getdata action
	 * that comes before any table action finds no links and adds nothing.
	 */
	private void scrapData(ParserParameters input) throws FailingHttpStatusCodeException, MalformedURLException, IOException{
		List<WebElement> table = new ArrayList<WebElement>();
		for (Action action : input.getActions())
		{

			if (ProcessorConstants.PAGE_RESULT_TYPE_ATTRIBUTE.equals(action.getResulttype()))
			{
				processNavigationAction(driver, action);
			}
			else if (ProcessorConstants.TABLE_RESULT_TYPE_ATTRIBUTE.equals(action.getResulttype()))
			{
				table = getTableSource(driver, action);
			}
			else if (ProcessorConstants.GET_DATA_ATTRIBUTE.equals(action.getType()))
			{
				// Each row's link is read before the first row leaves the table page.
				List<String> links = new ArrayList<>();
				for (WebElement webElement : table)
				{
					links.add(webElement.getAttribute("href"));
				}
				for (String href : links)
				{
					fillDataTable(driver, href, action);
				}
			}

		}
		System.out.println("DONE");

	}


	/**
	 * dataLinkList is kept across iterations: the latest table action sets it and each later
	 * getdata action reads it.
	 */
	private void processingData(ParserParameters input) throws FailingHttpStatusCodeException, MalformedURLException, IOException{
		List<String> dataLinkList = new ArrayList<>();

		for (Action action : input.getActions())
		{

			String targetUrl = action.getUrl();
			// Only a page action with both a url and properties takes the browser path, which sets
			// up the Jsoup session; without it, the later branches have no connection or page to
			// use.
			if (!isEmptyString(targetUrl) && !action.getProperties().isEmpty() && action.getResulttype().equals(ProcessorConstants.PAGE_RESULT_TYPE_ATTRIBUTE))
			{
				// 1. set base url
				driver.get(targetUrl);

				// 2. fill required parameters
				String actionType = action.getType();
				Map<String, String> actionProperties = action.getProperties();

				if (!actionProperties.isEmpty())
				{
					Set<String> propertyNames = action.getProperties().keySet();

					for (String propertyName : propertyNames)
					{
						WebElement elementToSetValue = findElementOrNull(driver, By.id(propertyName));
						if (elementToSetValue != null)
						{
							// The typed value is looked up by the property name in
							// this.properties, not taken from the action's own value. For a key
							// "username", the element with id "username" (or xpath "username")
							// receives properties.getProperty("username").
							elementToSetValue.sendKeys(this.properties.getProperty(propertyName));
						}
						else
						{
							elementToSetValue = findElementOrNull(driver, By.xpath(propertyName));

							if (elementToSetValue != null)
							{
								elementToSetValue.sendKeys(this.properties.getProperty(propertyName));
							}
						}
					}
				}

				// 3. push button

				WebElement webElement = null;

				String targetElementId = action.getId();
				String targetElementXpath = action.getXpath();
				try
				{
					// An id, when present, takes precedence over the xpath.
					webElement = isEmptyString(targetElementId) ? driver.findElement(By.xpath(targetElementXpath)) : driver.findElement(By.id(targetElementId));
				}
				catch (Exception ex)
				{
					LOGGER.error("Target element not found!!!", ex);
				}
				if (actionType.equalsIgnoreCase(ProcessorConstants.CLICK_ACTION_ATTRIBUTE))
				{
					webElement.click();
				}

				// 4. get loaded page, set current page and cookies
				driver.manage().timeouts().implicitlyWait(10, TimeUnit.SECONDS);

				WebClient webClient = driver.getCustomWebClient();

				// The last history entry is the page reached after the click and any redirects; a
				// history of length 3 gives index 2.
				int lastHistoryEntry = webClient.getCurrentWindow().getHistory().getLength() - 1;

				URL lastVisitedUrl = webClient.getCurrentWindow().getHistory().getUrl(lastHistoryEntry);

				Set<Cookie> cookiesSet = webClient.getCookies(lastVisitedUrl);

				Map<String, String> cookiesMap = new HashMap<>();

				for (Cookie cookie : cookiesSet)
				{
					// Cookies are copied by name into a map, so two cookies with the same name
					// leave only the later one.
					cookiesMap.put(cookie.getName(), cookie.getValue());
				}

				// Jsoup runs no JavaScript and fetches the URL again, so currentPage holds the
				// server's HTML for that address, requested with the session cookies.
				targetHostConnection = Jsoup.connect(lastVisitedUrl.toString()).cookies(cookiesMap);
				currentPage = targetHostConnection.get();

			}
			else if (ProcessorConstants.PAGE_RESULT_TYPE_ATTRIBUTE.equals(action.getResulttype()))
			{
				// A page action without the url-and-properties pair follows a single link on the
				// current Jsoup page.
				processCurrentPage(action);
			}
			else if (ProcessorConstants.TABLE_RESULT_TYPE_ATTRIBUTE.equals(action.getResulttype()))
			{
				dataLinkList = getTableTargetLinks(action);
			}
			else if (ProcessorConstants.GET_DATA_ATTRIBUTE.equals(action.getType()))
			{
				for (String tableLink : dataLinkList)
				{
					// Each link is fetched and becomes at most one row; a link that fails is
					// logged and skipped.
					fillDataTable(tableLink, action);
				}
			}
		}
		System.out.println("DONE");
	}


	/**
	 * A selector takes precedence over an id. A click action replaces currentPage only when
	 * exactly one element is found; any other type, match count or IOException leaves the page as
	 * it was.
	 */
	private void processCurrentPage(Action action){
		String actionType = action.getType();
		String targetElementId = action.getId();
		String targetElementSelector = action.getSelector();

		Elements selectedElements = new Elements();

		if (isEmptyString(targetElementSelector))
		{
			// getElementById returns null when nothing matches, and adding it still gives a size
			// of 1, which is why the null check below is needed.
			selectedElements.add(currentPage.getElementById(targetElementId));
		}
		else
		{
			selectedElements = currentPage.select(targetElementSelector);
		}

		if (actionType.equalsIgnoreCase(ProcessorConstants.CLICK_ACTION_ATTRIBUTE))
		{
			if (selectedElements != null && selectedElements.size() == 1 && selectedElements.get(0) != null)
			{
				Element element = selectedElements.get(0);
				// absUrl resolves a relative href against the page's base URL.
				String anchorValue = element.absUrl("href");

				try
				{
					currentPage = targetHostConnection.url(anchorValue).get();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}


	/**
	 * Browser counterpart of the first processingData branch: it fills fields and clicks but
	 * copies no cookies. With no url, it acts on the page already loaded.
	 */
	private void processNavigationAction(CustomHtmlUnitDriver driver, Action action){
		// 1. set base url
		if (!isEmptyString(action.getUrl()))
		{
			driver.get(action.getUrl());
		}

		// 2. fill required parameters
		String actionType = action.getType();
		Map<String, String> actionProperties = action.getProperties();

		if (!actionProperties.isEmpty())
		{
			Set<String> propertyNames = action.getProperties().keySet();

			for (String propertyName : propertyNames)
			{
				WebElement elementToSetValue = findElementOrNull(driver, By.id(propertyName));
				if (elementToSetValue != null)
				{
					elementToSetValue.sendKeys(this.properties.getProperty(propertyName));
				}
				else
				{
					elementToSetValue = findElementOrNull(driver, By.xpath(propertyName));

					if (elementToSetValue != null)
					{
						elementToSetValue.sendKeys(this.properties.getProperty(propertyName));
					}
				}
			}
		}

		// 3. push button
		WebElement webElement = null;

		String targetElementId = action.getId();
		String targetElementXpath = action.getXpath();
		try
		{
			webElement = isEmptyString(targetElementId) ? driver.findElement(By.xpath(targetElementXpath)) : driver.findElement(By.id(targetElementId));
		}
		catch (Exception ex)
		{
			LOGGER.error("Target element not found!!!", ex);
		}
		if (actionType.equalsIgnoreCase(ProcessorConstants.CLICK_ACTION_ATTRIBUTE))
		{
			webElement.click();
		}

		// 4. get loaded page
		driver.manage().timeouts().implicitlyWait(10, TimeUnit.SECONDS);
	}


	/**
	 * Navigates and optionally clicks, then returns the elements matching the xpath in the
	 * action's rows property. A lookup failure is logged and gives an empty list. The returned
	 * elements belong to the page loaded now, so they must be read before the browser moves on.
	 */
	private List<WebElement> getTableSource(CustomHtmlUnitDriver driver, Action action){
		List<WebElement> toReturn = new ArrayList<>();
		// 1. set base url
		if (!isEmptyString(action.getUrl()))
		{
			driver.get(action.getUrl());
		}

		// 2. push button
		String actionType = action.getType();

		WebElement webElement = null;

		String targetElementId = action.getId();
		String targetElementXpath = action.getXpath();
		try
		{
			webElement = isEmptyString(targetElementId) ? driver.findElement(By.xpath(targetElementXpath)) : driver.findElement(By.id(targetElementId));
		}
		catch (Exception ex)
		{
			LOGGER.error("Target element not found!!!", ex);
		}
		if (actionType.equalsIgnoreCase(ProcessorConstants.CLICK_ACTION_ATTRIBUTE))
		{
			webElement.click();
		}

		// 3. get loaded page
		driver.manage().timeouts().implicitlyWait(10, TimeUnit.SECONDS);
		try
		{
			toReturn = driver.findElements(By.xpath(action.getPropertyValue("rows")));
		}
		catch (Exception ex)
		{
			LOGGER.error("Error while getting table data", ex);
		}

		return toReturn;
	}


	private List<String> getTableTargetLinks(Action action){
		List<String> toReturn = new ArrayList<String>();

		String actionType = action.getType();

		String targetElementId = action.getId();
		String targetTableUrl = action.getUrl();
		String targetElementSelector = action.getSelector();

		Elements selectedElements = new Elements();

		String anchorValue = "";

		// Link precedence: the action url, then the href of the single element found by selector
		// or id; with no link, a click reads the rows of the current page.
		if (!isEmptyString(targetTableUrl))
		{
			anchorValue = targetTableUrl;
		}
		else if (isEmptyString(targetElementSelector))
		{
			selectedElements.add(currentPage.getElementById(targetElementId));
		}
		else
		{
			selectedElements = currentPage.select(targetElementSelector);
		}

		// With an action url set, selectedElements stays empty and anchorValue keeps the url. Any
		// type other than click skips the fetch, and rows are then read from the current page.
		if (actionType.equalsIgnoreCase(ProcessorConstants.CLICK_ACTION_ATTRIBUTE))
		{
			if (selectedElements != null && selectedElements.size() == 1 && selectedElements.get(0) != null && anchorValue.isEmpty())
			{
				Element element = selectedElements.get(0);
				anchorValue = element.absUrl("href");
			}

			try
			{
				if (!anchorValue.isEmpty())
				{
					currentPage = targetHostConnection.url(anchorValue).get();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		try
		{
			// Each element matched by the rowsselector property gives its absolute href. An
			// element without an href gives an empty string, because absUrl returns one in that
			// case.
			Elements tableElements = currentPage.select(action.getPropertyValue("rowsselector"));

			for (Element element : tableElements)
			{
				toReturn.add(element.absUrl("href"));
			}
		}
		catch (Exception ex)
		{
			LOGGER.error("Error while getting table data", ex);
		}

		return toReturn;
	}


	/**
	 * An empty href reads the page already loaded. Each column's name and id properties become one
	 * entry of the row. A column whose id is missing throws NoSuchElementException, which ends the
	 * whole scrapData run, but the rows added before it stay.
	 */
	private void fillDataTable(CustomHtmlUnitDriver driver, String href, Action action){
		List<Column> columns = action.getColumns();

		if (!isEmptyString(href))
		{
			driver.get(href);
		}

		Map<String, Object> row = new HashMap<String, Object>();

		for (Column column : columns)
		{
			String name = (String) column.getProperties().get("name");
			String id = (String) column.getProperties().get("id");
			Object value = driver.findElement(By.id(id)).getText(); // Here use id to search element

			row.put(name, value);

		}

		result.addRow(row);
	}


	/**
	 * Fetches the link with the session cookies and reads each column with the first locator it
	 * has, in the order xpath, selector, id. A column with none of them gets an empty string. Any
	 * exception drops the whole row and logs the link, so result never holds a partial row from
	 * this method.
	 */
	private void fillDataTable(String tableLink, Action action) throws IOException{
		List<Column> columns = action.getColumns();
		
		HtmlCleaner cleaner = new HtmlCleaner();

		try
		{
			Document tablePage = targetHostConnection.url(tableLink).get();
			Map<String, Object> row = new HashMap<String, Object>();
			for (Column column : columns)
			{
				String name = (String) column.getProperties().get("name");
				String id = (String) column.getProperties().get("id");
				String selector = (String) column.getProperties().get("selector");
				String xpath = (String) column.getProperties().get("xpath");

				String value = null;
				if (!isEmptyString(xpath))
				{
					
					// The page is cleaned again for every xpath column, because HtmlCleaner
					// evaluates xpath on its own tree, not on the Jsoup document.
					TagNode html = cleaner.clean(tablePage.html());
					Object[] evaluatedValue = html.evaluateXPath(xpath);
					// Exactly one xpath result gives that result's trimmed string; zero or several
					// results give an empty string.
					value = evaluatedValue != null && evaluatedValue.length == 1 ? evaluatedValue[0].toString().trim() : "";
				}
				else if (!isEmptyString(selector))
				{
					Elements selectedElements = tablePage.select(selector);
					// As with xpath, only a single match counts; a selector matching two elements
					// gives an empty string.
					value = selectedElements != null && selectedElements.size() == 1 ? selectedElements.get(0).text() : "";
				}
				else
				{
					// An id with no matching element makes getElementById return null, and the
					// call on it then throws, so the row is dropped.
					value = isEmptyString(id) ? "" : tablePage.getElementById(id).text();
				}

				row.put(name, value);
			}
			result.addRow(row);
			LOGGER.info("Row successfully added !");
		}
		catch (Exception ex)
		{
			LOGGER.error("Failed to load data for link " + tableLink + " Reason: " + ex.getMessage());
		}
	}
}
