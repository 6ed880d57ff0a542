package com.renronex.selenium.driver;

import com.gargoylesoftware.htmlunit.BrowserVersion;
import com.gargoylesoftware.htmlunit.WebClient;

import org.openqa.selenium.htmlunit.HtmlUnitDriver;

/**
 * An HtmlUnitDriver that hands out its own WebClient, for the cookies and history of the page it
 * reached.
 */
public class CustomHtmlUnitDriver extends HtmlUnitDriver{

	public CustomHtmlUnitDriver(BrowserVersion version){
		super(version);
	}

	public WebClient getCustomWebClient(){
		return getWebClient();
	}
}
