/*
 * SAX callbacks that build a TrafficInfo while the XML streams in: startDocument creates the
 * result, each city element adds a City, each hotcity element creates a HotCity that becomes
 * current, and each closing site element adds a Site to that current HotCity. getTrafficInfo
 * returns null until parsing has started. Text arrives across several characters calls and is read
 * only at the site end tag.
 */
package com.sydedex.yg.chexingtong.parers;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 解析交通态势信息的xml：
 * &lt;traffic&gt;
 *   &lt;publiccitys&gt;&lt;city name="北京市" code="110000"/&gt;...&lt;/publiccitys&gt;
 *   &lt;hotcity name="北京市" code="110000"&gt;&lt;site name="中关村"&gt;路况文字&lt;/site&gt;...&lt;/hotcity&gt;
 * &lt;/traffic&gt;
 */
public class TrafficInfoHandler extends DefaultHandler {
	private TrafficInfo mTrafficInfo;
	private HotCity mHotCity;
	private String mSiteName;
	// 路况文字可能分多次由characters()送来
	private StringBuilder mText = new StringBuilder();

	public TrafficInfo getTrafficInfo() {
		return mTrafficInfo;
	}

	@Override
	public void startDocument() {
		mTrafficInfo = new TrafficInfo();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if ("city".equals(qName)) {
			mTrafficInfo.getPublicCitys().getCityList()
					.add(new City(attributes.getValue("name"), attributes.getValue("code")));
		} else if ("hotcity".equals(qName)) {
			mHotCity = new HotCity(attributes.getValue("name"), attributes.getValue("code"));
			mTrafficInfo.getHotList().add(mHotCity);
		} else if ("site".equals(qName)) {
			mSiteName = attributes.getValue("name");
			// Cleared at the site start because characters appends everything, including
			// whitespace between earlier elements; this keeps only the current site's content.
			mText.setLength(0);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		mText.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if ("site".equals(qName)) {
			mHotCity.getBusiness().add(new Site(mSiteName, mText.toString().trim()));
		}
	}
}
