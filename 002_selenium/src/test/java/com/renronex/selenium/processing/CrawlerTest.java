/*
 * One site server on a free port serves the whole class. Each test loads a sample script, swaps
 * the port 8931 in it for the server's real one, and builds an initialised HtmlDataProcessor with
 * login credentials before running scrapData or processingData. Expected rows come from records(),
 * which reads the same CSV the server serves, so the data file drives both sides. Some tests edit
 * the script text with replace, so they depend on the exact spacing of the sample files.
 */
package com.renronex.selenium.processing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renronex.selenium.entities.DataTable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import site.TargetSite;

/**
 * Runs the crawler's pipelines against the stand-in site in stubs/, with the sample scripts there.
 */
public class CrawlerTest{

	/**
	 * Relative to the working directory, so the tests must run from a module folder that sits
	 * beside stubs.
	 */
	private static final Path RECORDS = Path.of("../stubs/records.csv");

	/**
	 * Matches the site's login input by its name attribute; used as a property key in processor()
	 * and as a script key in formFieldsNamedByXpathAreFilled.
	 */
	private static final String USERNAME_XPATH = "//input[@name='username']";

	private static final String PASSWORD_XPATH = "//input[@name='password']";

	private static HttpServer site;

	/**
	 * Its fields match the CSV columns name, city and phone, which lets the scraped rows be mapped
	 * onto it; they are package-private so the assertions can read them.
	 */
	public static class Person{
		String name;
		String city;
		String phone;

		public void setName(String name){
			this.name = name;
		}

		public void setCity(String city){
			this.city = city;
		}

		public void setPhone(String phone){
			this.phone = phone;
		}
	}

	@BeforeClass
	public static void startSite() throws IOException{
		// Port 0 takes a free port, which is why script() must replace the port written in the
		// sample scripts.
		site = TargetSite.start(0, RECORDS);
	}

	@AfterClass
	public static void stopSite(){
		site.stop(0);
	}

	/** The records of a data file, as the getdata actions of the sample scripts read them. */
	private static List<Map<String, Object>> records(Path data) throws IOException{
		List<String> lines = Files.readAllLines(data);
		String[] names = lines.get(0).split(",");
		List<Map<String, Object>> records = new ArrayList<>();
		for (String line : lines.subList(1, lines.size()))
		{
			// The limit -1 keeps trailing empty fields, so a line ending in a comma still gives an
			// empty string for its last column.
			String[] values = line.split(",", -1);
			Map<String, Object> record = new HashMap<>();
			// Starts at 1 to leave out the first field, the record's id, which the scraped rows do
			// not hold; a line with fewer fields than the header throws
			// ArrayIndexOutOfBoundsException.
			for (int i = 1; i < names.length; i++)
			{
				record.put(names[i], values[i]);
			}
			records.add(record);
		}
		return records;
	}

	private static String script(String name, HttpServer server) throws IOException{
		// Replaces every occurrence of the text 8931, so the sample scripts must use that port and
		// no other 8931 in their text.
		return Files.readString(Path.of("../stubs", name)).replace("8931", String.valueOf(server.getAddress().getPort()));
	}

	private static HtmlDataProcessor processor(String script){
		Properties props = new Properties();
		props.put("username", "tester");
		props.put("password", "secret");
		// The same credentials under the xpaths of the stand-in site's login fields.
		props.put(USERNAME_XPATH, "tester");
		props.put(PASSWORD_XPATH, "secret");
		HtmlDataProcessor processor = new HtmlDataProcessor(script, props, null);
		// Every test goes through here, so no processor runs without init.
		processor.init();
		return processor;
	}

	@Test
	public void mainScrapesTheScriptFileAndPrintsTheRows() throws IOException{
		Path script = Files.createTempFile("browser-script", ".json");
		Files.writeString(script, script("browser-script.json", site));
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Captures what main prints; the finally block restores System.out even if main throws, so
		// later tests print normally.
		System.setOut(new PrintStream(printed, true));
		try
		{
			SeleniumCrawler.main(new String[] { script.toString() });
		}
		finally
		{
			System.setOut(out);
		}
		String output = printed.toString();
		assertTrue(output.contains("DONE"));
		for (Map<String, Object> record : records(RECORDS))
		{
			// Only that each record's name and phone appear is checked, not the order of the rows.
			assertTrue(output.contains("name=" + record.get("name")));
			assertTrue(output.contains("phone=" + record.get("phone")));
		}
	}

	@Test
	public void browserPipelineReadsEachLinkedRecord() throws IOException{
		HtmlDataProcessor processor = processor(script("browser-script.json", site));
		processor.scrapData();
		// Rows must match in order and content; as HashMap equality, the order of columns inside a
		// row does not matter.
		assertEquals(records(RECORDS), processor.getResults().getAllRows());
	}

	@Test
	public void fetchPipelineDropsTheRecordThatLacksAColumn() throws IOException{
		Path data = Files.createTempFile("records", ".csv");
		// The added record has an empty last field, which the site leaves off its detail page, yet
		// the expected rows still come from RECORDS alone, so the fetch pipeline must drop that
		// record.
		Files.writeString(data, Files.readString(RECORDS) + "4,Edsger Dijkstra,Nuenen,\n");
		// A second server on its own free port serves the extended file and is stopped in the
		// finally block.
		HttpServer otherSite = TargetSite.start(0, data);
		try
		{
			HtmlDataProcessor processor = processor(script("fetch-script.json", otherSite));
			processor.processingData();
			assertEquals(records(RECORDS), processor.getResults().getAllRows());
		}
		finally
		{
			otherSite.stop(0);
		}
	}

	@Test
	public void formFieldsNamedByXpathAreFilled() throws IOException{
		String byId = "\"username\": \"\", \"password\": \"\"";
		String byXpath = "\"" + USERNAME_XPATH + "\": \"\", \"" + PASSWORD_XPATH + "\": \"\"";
		// The login step now names its fields by XPath instead of by id; processor() supplies
		// credentials under both keys, so the login still succeeds and every row is read.
		HtmlDataProcessor browser = processor(script("browser-script.json", site).replace(byId, byXpath));
		browser.scrapData();
		assertEquals(records(RECORDS), browser.getResults().getAllRows());
		HtmlDataProcessor fetch = processor(script("fetch-script.json", site).replace(byId, byXpath));
		fetch.processingData();
		assertEquals(records(RECORDS), fetch.getResults().getAllRows());
	}

	@Test
	public void fetchPipelineStaysOnThePageWhenAClickFindsNoSingleLink() throws IOException{
		String script = script("fetch-script.json", site);
		// Must match the sample script's click step exactly, trailing comma included, or replace
		// changes nothing.
		String click = "{\"resulttype\": \"page\", \"type\": \"click\", \"id\": \"records-link\"},";
		// On the records page a second click finds no records-link, and a table click on a.record
		// finds several links.
		for (String changed : List.of(script.replace(click, click + click),
				script.replace("\"type\": \"\", \"selector\": \"#records\"", "\"type\": \"click\", \"selector\": \"a.record\"")))
		{
			HtmlDataProcessor processor = processor(changed);
			processor.processingData();
			// Both changed scripts must give the same rows as the unchanged one.
			assertEquals(records(RECORDS), processor.getResults().getAllRows());
		}
	}

	@Test
	public void scrapedRowsMapOntoBeans() throws IOException{
		HtmlDataProcessor processor = processor(script("browser-script.json", site));
		processor.scrapData();
		List<?> people = processor.getResultsAsObjects(Person.class);
		// 3 is the number of records in the CSV, so this breaks if the file grows.
		assertEquals(3, people.size());
		Person first = (Person) people.get(0);
		Map<String, Object> record = records(RECORDS).get(0);
		assertEquals(record.get("name"), first.name);
		assertEquals(record.get("city"), first.city);
	}

	@Test
	public void screenScrapperMapsRowsOntoRecords() throws IOException{
		List<Map<String, Object>> records = records(RECORDS);
		DataTable table = new DataTable();
		records.forEach(table::addRow);
		ScreenScrapperImpl<Person> scrapper = new ScreenScrapperImpl<>(Map.of("username", "tester"), Person.class);
		// The table is filled straight from the CSV without the site, so only the mapping onto
		// Person is tested.
		List<Person> people = scrapper.populateRecords(table);
		assertEquals(3, people.size());
		assertEquals(records.get(2).get("phone"), people.get(2).phone);
		assertEquals(records.get(1).get("city"), scrapper.populateRecord(records.get(1)).city);
	}
}
