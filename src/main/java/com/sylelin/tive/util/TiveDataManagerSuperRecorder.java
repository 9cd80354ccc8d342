/*
 * Turns one recorder record into labeled text and passes it to a share chooser, and reads such
 * text back from the clipboard into a new TiveData. It follows the same "label:index:  value" line
 * format as the camera manager, with type index 3 and three more coded fields: address type,
 * maximum channel and stream. parseClipboard checks the header, validates every line and the type
 * in a first pass, then stores values in a second pass. Each failure path sets the inherited
 * mErrorCode and returns null, and TiveDataManagerParse reads that code through getLastError.
 */
package com.sylelin.tive.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.ClipboardManager;

import com.g4s.GNMobile.R;
import com.sylelin.tive.database.TiveData;

import java.util.HashMap;

// TiveDataManager가 소유한 레코더 타입별 매니저
// 전송을 요청하면, 지정된 텍스트로 전송을 해주고, 전송된 텍스트를 파싱해서 레코더 타입에 맞게 리턴해줍니다.
public class TiveDataManagerSuperRecorder extends TiveDataManagerSuper {

    // 생성자
    public TiveDataManagerSuperRecorder(Activity activity) {
        super(activity);
    }
    
    // 클립보드로 보낼 데이터를 텍스트로 변환
    @Override
    public void sendData(TiveData tdata, boolean isCrypto) {
        // With no activity there are no resources for the labels and no way to start the chooser,
        // so the call does nothing.
        if ( (mActivity == null) || (tdata == null) ) {
            return;
        }
        
        // 데이터를 하나씩 Format에 맞게 Builder에 넣어준다
        Resources res = mActivity.getResources();
        
        // TiveData의 내용 가져오기
        String szDBUrl = tdata.get("_url");
        String szDBPort = tdata.get("_port");
        String szDBId = tdata.get("_userid");
        String szDBPw = tdata.get("_userpw");
        
        String szDBName = tdata.get("_name");
        // Coded fields are read as ints and written as "label:N:  name", where the name is entry N
        // of the matching string array; entry 2 of recorder_stream follows ":2:  " when the stream
        // is 2.
        int nDBBrand = tdata.getInt("_brand");
        int nDBModelType = tdata.getInt("_model_type");
        int nDBModel = tdata.getInt("_model");
        int nDBMedia = tdata.getInt("_media");
        String szDBFPS = tdata.get("_fps");
        int nDBStream = tdata.getInt("_stream");
        int nDBAddressType = tdata.getInt("_address_type");
        int nDBMaxChannel = tdata.getInt("_max_channel");
        
        // 패스워드를 암호화 한다
        if (isCrypto) {
            // Only the password goes through encryption here; the id keeps its stored value.
            TiveCrypto tcrypto = new TiveCrypto();
            try {
                szDBPw = tcrypto.encrypt(szDBPw);
            } catch (Exception e) {
                // If encryption throws, the plain password is restored and the flag is cleared, so
                // the password line carries no "*" marker and is parsed as plain text.
                isCrypto = false;
                szDBPw = tdata.get("_userpw");
            }
        }

        // 텍스트 생성 및 전송
        StringBuilder sbData = new StringBuilder();
        sbData.append( TIVEDATA_HEADER );
        sbData.append( TIVEDATA_SPLIT_LINE );
        sbData.append( res.getString(R.string.text_object_type) );
        sbData.append( TIVEDATA_SPLIT_TOKEN );
        // Index 3 is what parseClipboard checks to accept the text as a recorder; the tab name
        // after it is only for a human reader.
        sbData.append( 3 );
        sbData.append( TIVEDATA_SPLIT_SPACE );
        sbData.append( res.getString(R.string.tab_recorder) );
        sbData.append( TIVEDATA_SPLIT_LINE );
        sbData.append( res.getString(R.string.text_recorder_brand) );
        sbData.append( TIVEDATA_SPLIT_TOKEN );
        sbData.append( nDBBrand );
        sbData.append( TIVEDATA_SPLIT_SPACE );
        // getName returns null for an index outside the array, and StringBuilder appends that as
        // the text "null"; the parser reads only the index for coded fields.
        sbData.append( getName(R.array.device_brand, nDBBrand) );
        sbData.append( TIVEDATA_SPLIT_LINE );
        sbData.append( res.getString(R.string.text_recorder_model_type) );
        sbData.append( TIVEDATA_SPLIT_TOKEN );
        sbData.append( nDBModelType );
        sbData.append( TIVEDATA_SPLIT_SPACE );
        sbData.append( getName(R.array.device_model_type, nDBModelType) );
        sbData.append( TIVEDATA_SPLIT_LINE );
        sbData.append( res.getString(R.string.text_recorder_model) );
        sbData.append( TIVEDATA_SPLIT_TOKEN );
        sbData.append( nDBModel );
        sbData.append( TIVEDATA_SPLIT_SPACE );
        sbData.append( getName(R.array.device_model, nDBModel) );
        sbData.append( TIVEDATA_SPLIT_LINE );
        sbData.append( res.getString(R.string.text_recorder_media) );
        sbData.append( TIVEDATA_SPLIT_TOKEN );
        sbData.append( nDBMedia );
        sbData.append( TIVEDATA_SPLIT_SPACE );
        sbData.append( getName(R.array.device_media, nDBMedia) );
        sbData.append( TIVEDATA_SPLIT_LINE );
        sbData.append( res.getString(R.string.text_recorder_address) );
        sbData.append( TIVEDATA_SPLIT_TOKEN );
        sbData.append( nDBAddressType );
        sbData.append( TIVEDATA_SPLIT_SPACE );
        // Address type, maximum channel and stream are the recorder-only coded fields, and the
        // parser stores their index part as well.
        sbData.append( getName(R.array.recorder_address, nDBAddressType) );
        sbData.append( TIVEDATA_SPLIT_LINE );
        sbData.append( res.getString(R.string.text_recorder_max_channel) );
        sbData.append( TIVEDATA_SPLIT_TOKEN );
        sbData.append( nDBMaxChannel );
        sbData.append( TIVEDATA_SPLIT_SPACE );
        sbData.append( getName(R.array.recorder_max_ch, nDBMaxChannel) );
        sbData.append( TIVEDATA_SPLIT_LINE );
        sbData.append( res.getString(R.string.text_recorder_stream) );
        sbData.append( TIVEDATA_SPLIT_TOKEN );
        sbData.append( nDBStream );
        sbData.append( TIVEDATA_SPLIT_SPACE );
        sbData.append( getName(R.array.recorder_stream, nDBStream) );        
        sbData.append( TIVEDATA_SPLIT_LINE );        
        sbData.append( res.getString(R.string.text_recorder_url) );
        sbData.append( TIVEDATA_SPLIT_TOKEN );
        // Uncoded fields leave the index slot empty, giving "label::  value".
        sbData.append( TIVEDATA_SPLIT_SPACE );
        sbData.append( szDBUrl );
        sbData.append( TIVEDATA_SPLIT_LINE );        
        sbData.append( res.getString(R.string.text_recorder_port) );
        sbData.append( TIVEDATA_SPLIT_TOKEN );
        sbData.append( TIVEDATA_SPLIT_SPACE );
        sbData.append( szDBPort );
        sbData.append( TIVEDATA_SPLIT_LINE );        
        sbData.append( res.getString(R.string.text_recorder_name) );
        sbData.append( TIVEDATA_SPLIT_TOKEN );
        sbData.append( TIVEDATA_SPLIT_SPACE );
        sbData.append( szDBName );
        sbData.append( TIVEDATA_SPLIT_LINE );        
        sbData.append( res.getString(R.string.text_recorder_id) );
        sbData.append( TIVEDATA_SPLIT_TOKEN );
        if (isCrypto) {
            sbData.append( TIVEDATA_CRYPTO );
        }
        sbData.append( TIVEDATA_SPLIT_SPACE );
        sbData.append( szDBId );
        sbData.append( TIVEDATA_SPLIT_LINE );        
        sbData.append( res.getString(R.string.text_recorder_pw) );
        sbData.append( TIVEDATA_SPLIT_TOKEN );
        // With encryption the password line reads "label:*:  ciphertext", and the parser decrypts
        // a value only when it finds this "*".
        if (isCrypto) {
            sbData.append( TIVEDATA_CRYPTO );
        }
        sbData.append( TIVEDATA_SPLIT_SPACE );
        sbData.append( szDBPw );
        sbData.append( TIVEDATA_SPLIT_LINE );        
        // The fps line is last and has no trailing line break, so the text ends with its value.
        sbData.append( res.getString(R.string.text_recorder_fps) );
        sbData.append( TIVEDATA_SPLIT_TOKEN );
        sbData.append( TIVEDATA_SPLIT_SPACE );
        sbData.append( szDBFPS );

        // Opens a chooser for ACTION_SEND text with request code TIVEDATA_REQUEST_CODE, so the
        // result comes back to mActivity's onActivityResult.
        sendMail( sbData );
    }

    // 클립보드에서 TiveRecorder 타입을 읽어서 파싱해서 TiveData로 만들어준다
    @Override
    public TiveData parseClipboard(Context context) {
        // 클립보드의 내용을 읽는다
        String szText = null;
        // The clipboard is taken from mActivity, not from the context argument, and read through
        // the android.text ClipboardManager's hasText and getText.
        ClipboardManager tiveClipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        if ( !tiveClipboard.hasText() ) {
            mErrorCode = TiveDataManagerSuper.TIVEDATA_ERROR_EMPTY_CLIPBOARD;
            return null;
        }
        
        // 내용을 문자열로 읽어본다
        szText = tiveClipboard.getText().toString();
        // An empty string gets EMPTY_TEXT (2), which is higher than EMPTY_CLIPBOARD (1);
        // TiveDataManagerParse keeps the highest code when all managers fail.
        if ( (szText == null) || (szText.length() <= 0) ) {
            mErrorCode = TiveDataManagerSuper.TIVEDATA_ERROR_EMPTY_TEXT;
            return null;
        }

        // 라인단위로 분류해본다
        String[] arrSplitLine = szText.split(TIVEDATA_SPLIT_LINE);
        // split drops trailing empty strings, so a header with only blank lines after it gives one
        // element and is rejected; at least one field line must follow the header.
        if ( (arrSplitLine == null) || (arrSplitLine.length <= 1) ) {
            mErrorCode = TiveDataManagerSuper.TIVEDATA_ERROR_NOT_TIVE_DATA;
            return null;
        }

        // 첫번째 라인이 헤더 라인인지 확인해본다
        if ( !arrSplitLine[0].equals(TIVEDATA_HEADER) ) {
            // The first line must equal the "[" + APP_NAME + "]" header from the super constructor
            // exactly.
            mErrorCode = TiveDataManagerSuper.TIVEDATA_ERROR_NOT_TIVE_DATA;
            return null;
        }

        TiveCrypto tcrypto = new TiveCrypto();
        TiveData tdata = new TiveData();
        Resources res = mActivity.getResources();
        
        // 읽은내용을 tdata로 바꿔준다
        int nLineCount = arrSplitLine.length;
        String[] arrSplitContents = null;
        
        String szType = null;
        String szDBType = null;
        
        String szIndex = null;
        
        String szText1 = null;
        String szText2 = null;
        String szText3 = null;
        
        // Maps recorder labels back to TiveData keys using the same resource strings that sendData
        // writes. Camera-only labels such as channel or video path are missing, so a camera text
        // fails the first pass even before its type is checked.
        HashMap<String, String> hashMapToToken = new HashMap<String, String>();
        hashMapToToken.put( res.getString(R.string.text_object_type),          "_type" );
        
        hashMapToToken.put( res.getString(R.string.text_recorder_brand),       "_brand" );
        hashMapToToken.put( res.getString(R.string.text_recorder_model_type),  "_model_type" );
        hashMapToToken.put( res.getString(R.string.text_recorder_model),       "_model" );
        hashMapToToken.put( res.getString(R.string.text_recorder_media),       "_media" );
        hashMapToToken.put( res.getString(R.string.text_recorder_address),     "_address_type" );
        hashMapToToken.put( res.getString(R.string.text_recorder_max_channel), "_max_channel" );
        hashMapToToken.put( res.getString(R.string.text_recorder_stream),      "_stream" );
        hashMapToToken.put( res.getString(R.string.text_recorder_url),         "_url" );
        hashMapToToken.put( res.getString(R.string.text_recorder_port),        "_port" );
        hashMapToToken.put( res.getString(R.string.text_recorder_name),        "_name" );
        hashMapToToken.put( res.getString(R.string.text_recorder_id),          "_userid" );
        hashMapToToken.put( res.getString(R.string.text_recorder_pw),          "_userpw" );
        hashMapToToken.put( res.getString(R.string.text_recorder_fps),         "_fps" );
        
        // TiveRecorder 타입인지 확인한다
        boolean isRecorderType = false;
        // The first pass stores nothing: every line must split into three parts with a known
        // label, and each type line must carry index 3.
        for ( int i = 1; i < nLineCount; i++ ) {
            // 타입:3:  레코더
            arrSplitContents = arrSplitLine[i].split(TIVEDATA_SPLIT_TOKEN, 3);
            if ( (arrSplitContents != null) && (arrSplitContents.length > 2) ) {
                szText1 = arrSplitContents[0].trim();
                szText2 = arrSplitContents[1].trim();
                szText3 = arrSplitContents[2].trim();
                // A label missing from this map fails the whole parse.
                szDBType = hashMapToToken.get(szText1);
                if ( szDBType == null ) {
                    mErrorCode = TiveDataManagerSuper.TIVEDATA_ERROR_FAILED_PARSE;
                    return null;
                }
                // 타입만 검사한다
                if ( szDBType.equals("_type") ) {
                    // Only the index part decides the type; the name after it is not checked.
                    int nType = Tive.toInt(szText2);
                    if ( nType == 3 ) {
                        isRecorderType = true;
                    } else {
                        mErrorCode = TiveDataManagerSuper.TIVEDATA_ERROR_FAILED_PARSE;
                        return null;
                    }
                }
            } else {
                mErrorCode = TiveDataManagerSuper.TIVEDATA_ERROR_FAILED_PARSE;
                return null;
            }
        }
        
        // 타입 항목이 없는 데이터
        if ( !isRecorderType ) {
            // Text that passes every line check but has no type line is rejected too.
            mErrorCode = TiveDataManagerSuper.TIVEDATA_ERROR_FAILED_PARSE;
            return null;
        }
        
        // The second pass fills the record. hashMapToToken.get cannot be null here, because the
        // first pass already returned on any unknown label.
        for ( int i = 1; i < nLineCount; i++ ) {
            // 라인을 타입:값으로 분류한다
            arrSplitContents = arrSplitLine[i].split(TIVEDATA_SPLIT_TOKEN, 3);
            if ( arrSplitContents != null && (arrSplitContents.length > 2) ) {
                // 타입, 인덱스, 값으로 결정한다
                szType = arrSplitContents[0].trim();
                szIndex = arrSplitContents[1].trim();
                szText3 = arrSplitContents[2].trim();
                szDBType = hashMapToToken.get(szType);
                
                // 데이터 타입에 맞게 분류해서 데이터를 채운다
                String szValue = null;
                // Coded fields store the index part as text; "label:4:  name" stores "4" under the
                // key, and the name is dropped.
                if ( szDBType.equals("_type") 
                    || szDBType.equals("_brand")
                    || szDBType.equals("_model_type")
                    || szDBType.equals("_model")
                    || szDBType.equals("_media")
                    || szDBType.equals("_address_type")
                    || szDBType.equals("_max_channel")
                    || szDBType.equals("_stream")
                ) {
                    szValue = szIndex;
                } else if (szDBType.equals("_userid") || szDBType.equals("_userpw") ) {
                    // Decryption is tried only when the index slot is "*"; if it throws, the raw
                    // ciphertext is kept as the value.
                    if (szIndex.equals(TIVEDATA_CRYPTO)) {
                        try {
                            szValue = tcrypto.decrypt(szText3);
                        } catch (Exception e) {
                            szValue = szText3;
                        }
                    } else {
                        szValue = szText3;
                    }
                } else {
                    // Remaining fields store the trimmed value part, so URL, port, name and fps
                    // keep any inner colons.
                    szValue = szText3;
                }
                tdata.set(szDBType, szValue);
            } else {
                mErrorCode = TiveDataManagerSuper.TIVEDATA_ERROR_FAILED_PARSE;
                return null;
            }
        }
        return tdata;
    }
}
