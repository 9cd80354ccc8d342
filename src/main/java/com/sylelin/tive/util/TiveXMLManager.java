/*
 * Turns a TiveDataSet into an XML document, writes it to a time-stamped file, finds such files in
 * a directory and reads them back into a TiveDataSet. createXML builds a root element named after
 * the app, with count and crypto attributes, and asks appendObjectElement for one camera or dvr
 * element per item; each item key becomes a leaf element. When crypto is requested, leaf text
 * passes through mCrypto.encrypt, and parseXML reverses that when the root's crypto attribute says
 * so. findXML relies on getCountWithCheckTiveXML, which reads only the root's count attribute. The
 * constructor must run first, since it fills the static root and file-name values that every other
 * method compares against.
 */
package com.sylelin.tive.util;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import com.sylelin.tive.TiveConstant;
import com.sylelin.tive.database.TiveData;
import com.sylelin.tive.database.TiveDataSet;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class TiveXMLManager
{
	/**
	 * Full path of the file saveXML last tried to write; stays null until saveXML gets past its
	 * null checks.
	 */
	private String mPath				= null;
    private TiveCrypto	mCrypto			= null;
    /**
     * Set by parseXML from the root element's crypto attribute and kept after parsing returns; it
     * decides whether leaf text is passed through mCrypto.decrypt.
     */
    private boolean	mIsEnableCrypto			= false;
    public static final String FILE_NAME_EXT		= ".xml";
    /**
     * ELEMENT_ROOT and FILE_NAME_HEAD are static but filled only by the constructor, so they stay
     * null until the first instance is built; every instance then sets the same values.
     */
    public static String ELEMENT_ROOT	= null;
    public static String FILE_NAME_HEAD		= null;
    public static final String ELEMENT_DVR			= "dvr";
    public static final String ELEMENT_CAMERA		= "camera";
    public static final String ATTR_ENABLE_CRYPTO			= "crypto";
    public static final String ATTR_CAMERA_COUNT		= "count";
    
    public TiveXMLManager()
	{
    	mCrypto = new TiveCrypto();
    	FILE_NAME_HEAD = TiveConstant.APP_NAME.toLowerCase() + "_list_";
    	ELEMENT_ROOT = ""+TiveConstant.APP_NAME.toLowerCase();
	}
    
    public String getLastestExportedPath()
    {
    	return mPath;
    }
    
    /**
     * Returns null when allCameras is null or holds no items, or when the builder cannot be
     * configured; otherwise the root carries the item count, and appendObjectElement adds one
     * child per item.
     */
    public Document createXML(TiveDataSet allCameras, boolean isCrypto)
    {
    	Document doc = null;
    	if (allCameras != null)
    	{
    		int count = allCameras.getDataCount();
    		if (count > 0)
    		{
    			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    			try
    			{
    				DocumentBuilder builder = factory.newDocumentBuilder();
    				doc = builder.newDocument();
    				Element dropbox = doc.createElement(ELEMENT_ROOT);
    				dropbox.setAttribute(ATTR_CAMERA_COUNT, Integer.toString(count));
    				// parseXML reads this value back through Tive.SUCCEEDED(Tive.toInt(...)) to
    				// decide whether to decrypt leaf text.
    				dropbox.setAttribute(ATTR_ENABLE_CRYPTO, Integer.toString(Tive.SUCCEEDED(isCrypto)));
    				doc.appendChild(dropbox);
    				
    				appendObjectElement(doc, dropbox, count, allCameras, isCrypto);
    			}
    			catch (ParserConfigurationException e)
    			{
    				e.printStackTrace();
    			}
    		}
    		allCameras = null;
    	}
    	
    	return doc;
    }
    
    /**
     * Copies the file at uri.getPath() into memory, pull-parses it and returns the root element's
     * count attribute converted by Tive.toInt. It returns 0 when the file cannot be opened, when
     * the root element is absent or when the root has no count attribute; parse errors propagate
     * as XmlPullParserException. findXML takes a positive result as the sign of an exported list.
     */
    public int getCountWithCheckTiveXML(Context context, Uri uri)
    		throws XmlPullParserException, IOException
    {
        int count = 0;
        InputStream inputStream = null;
        FileInputStream is = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        File file = new File(uri.getPath());
        int size;
		try {
			is = new FileInputStream(file);
			byte[] buffer = new byte[1024];
			try {
				// Copies in 1024-byte chunks; a read error ends the copy, and the bytes gathered
				// so far are what gets parsed.
				while ((size = is.read(buffer)) > 0) {
				    baos.write(buffer, 0, size);
				}
			} catch (IOException e) {
			}
			buffer = null;
			inputStream = new ByteArrayInputStream(baos.toByteArray());
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser xpp = factory.newPullParser();
        // If the file could not be opened, inputStream is still null at this point and the count
        // stays 0.
        if (inputStream == null)
        	return count;
        xpp.setInput(new InputStreamReader(inputStream));
        int eventType = xpp.getEventType();
        
        String message = new String();
        boolean isTiveFormat = false;
        
        // stops as soon as the root element has been seen
        while (eventType != XmlPullParser.END_DOCUMENT && !isTiveFormat)
        {
	        switch(eventType)
	        {
	        	case XmlPullParser.START_DOCUMENT:
	        		break;
	        		
	            case XmlPullParser.START_TAG:
	                String tag = xpp.getName(); //태그 이름 얻어오기
	                // Only an element named ELEMENT_ROOT counts, and the attribute loop stops at
	                // the first count attribute it meets.
	                if (tag.equals(ELEMENT_ROOT)) {
	                	isTiveFormat = true;
	                	int cnt = xpp.getAttributeCount();
	                	for (int i=0; i<cnt; i++)
	                	{
	                		String name = xpp.getAttributeName(i);
	                	    if (name.equals(ATTR_CAMERA_COUNT)) {
	                	    	String value = xpp.getAttributeValue(i);
	                	    	count = Tive.toInt(value);
	                	    	break;
	                	    }
	                	}
	                }
	                break;
	        	case XmlPullParser.TEXT:
	                break;
	        	case XmlPullParser.END_TAG:
	                break;
	        }
	
	        eventType = xpp.next(); //다음 Element 로 이동한다.
        }
        baos.close();
        if (inputStream != null)
        	inputStream.close();
        if (is != null)
        	is.close();
        inputStream = null;
        return count;
    }
    
    /**
     * Builds a TiveDataSet with one TiveData per camera or dvr element, storing each leaf child as
     * tag name to trimmed text. A content URI is read through the ContentResolver, and a file URI
     * is first copied into memory. Returns null for any other scheme, for a file that cannot be
     * opened, or for a document without the root element.
     */
    public TiveDataSet parseXML(Context context, Uri uri)
    		throws XmlPullParserException, IOException
    {
        TiveDataSet outputDatas = null;
        InputStream inputStream = null;
        FileInputStream is = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int size;
        String scheme = uri.getScheme();
        if (scheme.equals(ContentResolver.SCHEME_CONTENT))
        {
            inputStream = context.getContentResolver().openInputStream(uri);
        }
        else if (scheme.equals(ContentResolver.SCHEME_FILE))
        {
        	File file = new File(uri.getPath());
			try {
				is = new FileInputStream(file);
				byte[] buffer = new byte[1024];
				try {
					while ((size = is.read(buffer)) > 0) {
					    baos.write(buffer, 0, size);
					}
				} catch (IOException e) {
				}
				buffer = null;
				inputStream = new ByteArrayInputStream(baos.toByteArray());
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}
        }
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser xpp = factory.newPullParser();
        if (inputStream == null)
        	return null;
        xpp.setInput(new InputStreamReader(inputStream));
        int eventType = xpp.getEventType();
        
        TiveData data = null;
        String message = new String();
        boolean isTiveFormat = false;
        
        while (eventType != XmlPullParser.END_DOCUMENT)
        {
	        switch(eventType)
	        {
	        	case XmlPullParser.START_DOCUMENT:
	        		// START_DOCUMENT is the first event, so outputDatas exists before any camera
	        		// or dvr tag needs it.
	        		outputDatas = new TiveDataSet();
	        		break;
	        		
	            case XmlPullParser.START_TAG:
	                String tag = xpp.getName(); //태그 이름 얻어오기
	                if (tag.equals(ELEMENT_ROOT)) {
	                	isTiveFormat = true;
	                	// Reset for each root so that a crypto flag from an earlier parse does not
	                	// carry over when this document lacks the attribute.
	                	mIsEnableCrypto = false;
	                	int cnt = xpp.getAttributeCount();
	                	for (int i=0; i<cnt; i++)
	                	{
	                	    String name = xpp.getAttributeName(i);
	                	    String value = xpp.getAttributeValue(i);
		                	if (name.equals(ATTR_ENABLE_CRYPTO)) {
		                	    if (Tive.SUCCEEDED(Tive.toInt(value)))
		                	    {
		                	    	mIsEnableCrypto = true;
		                	    }
		                	}
	                	}
	                }
	                else if (tag.equals(ELEMENT_CAMERA))
	                {
	                	// A new item is started here, but it joins outputDatas only at the
	                	// matching end tag.
	                	data = outputDatas.createData();
	                }
	                else if (tag.equals(ELEMENT_DVR))
	                {
	                	data = outputDatas.createData();
	                }
	                else
	                {
	                	// Leaf elements outside any camera or dvr element find data null and are
	                	// skipped. nextText reads the element's text and leaves the parser on its
	                	// END_TAG, so the loop's next() moves past it; a leaf that has child
	                	// elements makes nextText throw.
	                	if (data != null)
	                	{
	                		String subTag = xpp.nextText(); //TEXT 값 얻어오기
	                		subTag = subTag.trim();
	                		if (mIsEnableCrypto)
	                		{
	                			try {
									// If decryption throws, the trimmed raw text is stored
									// instead.
									subTag = mCrypto.decrypt(subTag);
								} catch (Exception e) {
									e.printStackTrace();
								}
	                		}
	                		data.set(tag, subTag);
	                	}
	                }
	                break;
	
	        	case XmlPullParser.TEXT:
	                break;
	
	        	case XmlPullParser.END_TAG:
                	// A closing camera or dvr tag commits the current item and clears data, so any
                	// leaf after it is ignored until the next item starts.
                	if (xpp.getName().equals(ELEMENT_CAMERA))
                	{
                		if (data != null)
                			outputDatas.addData(data);
                		data = null;
                	}
                	else if (xpp.getName().equals(ELEMENT_DVR))
                	{
                		if (data != null)
                			outputDatas.addData(data);
                		data = null;
                	}
	                break;
	        } //Switch end
	
	        eventType = xpp.next(); //다음 Element 로 이동한다.
        } //while end
        

        baos.close();
        if (inputStream != null)
        	inputStream.close();
        if (is != null)
        	is.close();
        inputStream = null;
        
    	// START_DOCUMENT already created a set, even if empty, so a document without the root
    	// element is turned into null here.
    	if (!isTiveFormat)
    		outputDatas = null;
        return outputDatas;
    }
    
    /**
     * Adds one child under parent for each index from 0 to count-1, and each key of an item
     * becomes a child element named after the key, holding its value as text. Keys must be valid
     * XML element names, because createElement throws DOMException otherwise. For example, an item
     * with _type 3 and keys a and b becomes a dvr element with children a and b.
     */
    private void appendObjectElement(Document doc, Element parent, int count, TiveDataSet allDevices, boolean isCrypto)
    {
    	for (int i=0; i<count; i++)
    	{
    		TiveData data = allDevices.getData(i);
        	Object[] key = data.getKeySet();
        	int length = key.length;
        	String name = null;
        	String value = null;
        	TiveData subData = null;
    		int type = data.getSafeIntValue("_type");
        	Element element = null;
        	// type 3 is written as a dvr element, every other type as a camera element
        	switch(type)
        	{
        		case 1:
        			element = doc.createElement(ELEMENT_CAMERA);
        			break;
        		case 3:
        			element = doc.createElement(ELEMENT_DVR);
        			break;
        		default:
        			element = doc.createElement(ELEMENT_CAMERA);
        			break;
        	}
        	
        	subData = allDevices.getData(i);
        	Object[] keySet = subData.getKeySet();
        	int subIndex = 0;
        	int subLength = keySet.length;
        	
        	for (; subIndex<subLength; subIndex++)
        	{
        		name = keySet[subIndex].toString();
        		value = subData.getSafeValue(name);
        		// When encryption throws, the plain value is written instead, so a document
        		// flagged as crypto can still hold plain leaves.
        		if (isCrypto)
        		{
        			try {
						value = mCrypto.encrypt(value);
					} catch (Exception e1) {
						value = subData.getSafeValue(name);
					}
        		}

            	Element subElement = doc.createElement(name);
            	subElement.appendChild(doc.createTextNode(value));
            	element.appendChild(subElement);
            	subElement= null;
            	
            	value = null;
            	name = null;
        	}
        	
        	subData = null;
			data = null;

        	parent.appendChild(element);
        	element = null;
    	}
    }
	
	/**
	 * Writes doc as indented UTF-8 XML to a new file inside path, named FILE_NAME_HEAD + yyyyMMdd
	 * + "_" + HHmmss + ".xml", and returns true only when the transform finishes. Returns false
	 * without touching mPath when doc or path is null.
	 */
	public boolean saveXML(Document doc, String path)
	{
		boolean successed = false;
		if (doc == null || path == null) return successed;
		
        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH counts from 0, hence the +1; every field is zero-padded, so a time of
        // 9:05:07 gives the time string 090507.
        String date = String.format("%04d%02d%02d", cal.get(Calendar.YEAR), (cal.get(Calendar.MONTH)+1), cal.get(Calendar.DAY_OF_MONTH));
        String time = String.format("%02d%02d%02d", cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND));
        // mPath is set before writing, so getLastestExportedPath reports this name even when the
        // write below fails; two saves within the same second produce the same name.
        mPath = path+"/"+FILE_NAME_HEAD+date+"_"+time+FILE_NAME_EXT;
		
		TransformerFactory transformerFactory = TransformerFactory.newInstance();
		try {
			Transformer transformer = transformerFactory.newTransformer();
	        transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
	        transformer.setOutputProperty(OutputKeys.INDENT, "yes");
	        DOMSource source = new DOMSource(doc);
	        StreamResult result = new StreamResult(new FileOutputStream(new File(mPath)));
	        transformer.transform(source, result);
	        successed = true;
		} catch (TransformerException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		
		return successed;
	}
	
	/**
	 * Scans only the direct entries of file, without recursion, and adds one TiveData to
	 * exportedFiles for each regular file that starts with FILE_NAME_HEAD, ends with .xml and has
	 * a positive root count. Parse errors just leave that file out. listFiles returns null when
	 * file is not a readable directory, and then nothing is added.
	 */
	public void findXML(Context context, File file, TiveDataSet exportedFiles)
	{
		File[] xmlFiles = file.listFiles();
		if (xmlFiles != null)
		{
			for (int i=0; i<xmlFiles.length; i++)
			{
				int count = 0;
				if (xmlFiles[i].isFile())
				{
					String filename = xmlFiles[i].getAbsolutePath();
					String name = xmlFiles[i].getName();
					if (filename.endsWith(FILE_NAME_EXT) && name.startsWith(FILE_NAME_HEAD)) {
						try {
							count = getCountWithCheckTiveXML(context, Uri.fromFile(xmlFiles[i]));
						} catch (XmlPullParserException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				// Directories and non-matching files keep count 0 and are skipped here.
				if (count > 0)
				{
					TiveData data = exportedFiles.createData();
					data.set("_path", xmlFiles[i].getAbsolutePath());
					data.set("_directory", file.getAbsolutePath());
					data.set("_filename", xmlFiles[i].getName());
					data.set("_data_count", count);

					// Uses a 12-hour clock with an AM/PM marker and the full weekday name, in the
					// default locale.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd a hh:mm:ss EEEE");
					String updatedDate = sdf.format(new Date(xmlFiles[i].lastModified()));
					data.set("_exported_date", updatedDate);
					
					exportedFiles.addData(data);
				}
			}
			xmlFiles = null;
		}
	}
}
