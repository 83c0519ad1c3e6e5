/*
 * Reads a login XML reply with a pull parser into a new LoginBean. The text of code and message
 * elements is always copied. Attributes of a webUser element are copied only after code has
 * already been read as "0". Each recognised attribute name goes to its matching setter and unknown
 * names are skipped. The loop runs to END_DOCUMENT, parse errors propagate to the caller, and the
 * stream is not closed here.
 */
package com.zalmerix.model;

import android.util.Xml;

import com.zalmerix.bean.LoginBean;

import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class XmlToBean {
	public static LoginBean XmlToLB(InputStream stream) throws Exception {
		LoginBean bean = new LoginBean();
		XmlPullParser parser =  Xml.newPullParser();
		parser.setInput(stream, "utf-8");
		int event = parser.getEventType();
		// Only START_TAG events do any work; text, end tags and other events fall through to
		// parser.next().
		while(event!=XmlPullParser.END_DOCUMENT){
			switch (event) {
			case XmlPullParser.START_TAG:
				if("code".equals(parser.getName())){
					// nextText leaves the parser on the matching END_TAG, so the later name checks
					// in this same pass see "code" again and do nothing.
					bean.setCode(parser.nextText());
				}
				if("message".equals(parser.getName())){
					bean.setMessage(parser.nextText());
				}
				// The gate depends on document order: if code comes after webUser, or holds
				// anything but "0", no user attributes are read. Example: <code>0</code> followed
				// by <webUser id="7"/> sets id to "7", while <code>1</code> leaves only code and
				// message set.
				if("0".equals(bean.getCode())){
					if("webUser".equals(parser.getName())){
					int count = parser.getAttributeCount();
					// Attributes are read by index, and names outside the chain below are ignored.
					// If more than one webUser element follows, later ones overwrite the earlier
					// values.
					for(int x=0;x<count;x++){
						String attributeName =parser.getAttributeName(x);
						if("id".equals(attributeName)){
						bean.setId(parser.getAttributeValue(x));
						}
						else if("idType".equals(attributeName)){
						bean.setIdType(parser.getAttributeValue(x));	
						}
						else if("email".equals(attributeName)){
						bean.setEmail(parser.getAttributeValue(x));	
						}
						else if("tokenId".equals(attributeName)){
						bean.setTokenId(parser.getAttributeValue(x));		
						}
						else if("name".equals(attributeName)){
					    bean.setName(parser.getAttributeValue(x));		
						}
						else if("gender".equals(attributeName)){
					    bean.setGender(parser.getAttributeValue(x));		
						}
						else if("genderType".equals(attributeName)){
					    bean.setGenderType(parser.getAttributeValue(x));		
						}
						else if("province".equals(attributeName)){
					    bean.setProvince(parser.getAttributeValue(x));		
						}
						else if("city".equals(attributeName)){
					    bean.setCity(parser.getAttributeValue(x));		
						}
						else if("industry".equals(attributeName)){
					    bean.setIndustry(parser.getAttributeValue(x));		
						}
						else if("workTime".equals(attributeName)){
					    bean.setWorkTime(parser.getAttributeValue(x));		
						}
						else if("workTimeType".equals(attributeName)){
					    bean.setWorkTimeType(parser.getAttributeValue(x));		
						}
						else if("mobile".equals(attributeName)){
					    bean.setMobile(parser.getAttributeValue(x));		
						}
						else if("card".equals(attributeName)){
					    bean.setCard(parser.getAttributeValue(x));		
						}
						else if("company".equals(attributeName)){
					    bean.setCompany(parser.getAttributeValue(x));		
						}
						else if("companyAddress".equals(attributeName)){
					    bean.setCompanyAddress(parser.getAttributeValue(x));		
						}
						else if("taxId".equals(attributeName)){
					    bean.setTaxId(parser.getAttributeValue(x));		
						}
						else if("expert".equals(attributeName)){
					    bean.setExpert(parser.getAttributeValue(x));		
						}
						else if("expertType".equals(attributeName)){
					    bean.setExpertType(parser.getAttributeValue(x));		
						}
						else if("member".equals(attributeName)){
					    bean.setMember(parser.getAttributeValue(x));		
						}
						else if("memberType".equals(attributeName)){
					    bean.setMemberType(parser.getAttributeValue(x));		
						}
				 }  
			   }
				}
			break;
		}
        event=parser.next();  
      }
       return bean;
	}
}
