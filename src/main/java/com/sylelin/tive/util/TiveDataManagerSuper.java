package com.sylelin.tive.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sylelin.tive.TiveConstant;
import com.sylelin.tive.database.TiveData;

// TiveDataManager가 소유한 디바이스, 레코더 타입별 매니저 부모 (여기서는 중복되는 코드만 정리함)
public abstract class TiveDataManagerSuper {
    
    /**
     * Codes rise with how far parsing got; the parse coordinator relies on this order to pick the
     * most informative failure.
     */
    public static final int TIVEDATA_ERROR_NONE = 0;
    public static final int TIVEDATA_ERROR_EMPTY_CLIPBOARD = 1;
    public static final int TIVEDATA_ERROR_EMPTY_TEXT = 2;
    public static final int TIVEDATA_ERROR_NOT_TIVE_DATA = 3;
    public static final int TIVEDATA_ERROR_FAILED_PARSE = 4;

    /**
     * Request code passed to startActivityForResult for the send chooser; the parent activity
     * receives the result under this value.
     */
    public static final int TIVEDATA_REQUEST_CODE = 10;

    // 전송되는 텍스트는 첫 줄이 헤더이고, 이후 각 라인은 "항목:인덱스:  값" 모양입니다.
    // 인덱스가 없는 항목은 인덱스 자리가 비어 있고, 암호화된 아이디/패스워드는 인덱스 자리에 "*"가 들어갑니다.
    // 타입 항목의 인덱스로 디바이스와 레코더를 구분합니다.

    // 전송되는 텍스트의 헤더
    protected String TIVEDATA_HEADER = null;
    // 전송되는 텍스트의 라인단위 구분자
    protected final String TIVEDATA_SPLIT_LINE = "\n";
    // 전송되는 텍스트의 타입:값 구분자
    protected final String TIVEDATA_SPLIT_TOKEN = ":";
    // 전송되는 텍스트의 타입:값의 값의 인덱스 구분자
    protected final String TIVEDATA_SPLIT_SPACE = ":  ";
    // 아이디와 패스워드의 암호화했을때의 표시
    protected final String TIVEDATA_CRYPTO = "*";

    // 부모 액티비티 핸들
    protected Activity mActivity = null;
    // 마지막 결과값을 저장합니다
    protected int mErrorCode = TIVEDATA_ERROR_NONE;

    // 생성자
    public TiveDataManagerSuper(Activity activity) {
        mActivity = activity;
        // The header must match the first clipboard line exactly, so a change to the app name
        // makes text sent under the old name unreadable.
        TIVEDATA_HEADER = "[" + TiveConstant.APP_NAME + "]";
    }

    // 여러개의 이름으로 구성된 int값을 실제 string으로 변환
    protected final String getName(int resource, int index) {
        String szName = null;
        String[] arrayName = mActivity.getResources().getStringArray(resource);
        // An index outside the array, including a negative one, gives null, which the builders
        // append as the text "null".
        if ( (arrayName != null) && (index >= 0) && (arrayName.length > index) ) {
            szName = arrayName[index];
        }
        return szName;
    }
    
    // 에러 코드 리턴
    public int getLastError() {
        return mErrorCode;
    }
    
    // 클립보드의 글을 읽어서 잘 파싱된 TiveData를 리턴해줍니다
    public abstract TiveData parseClipboard(Context context);

    // TiveData의 데이터를 텍스트로 만들어 전송하는 메소드
    public abstract void sendData(TiveData tdata, boolean isEncrypt);
    
    // 만든 글을 다른 어플리케이션에 전송합니다
    protected final void sendMail(StringBuilder sbData) {
        Intent iMail = new Intent(Intent.ACTION_SEND);
        iMail.setType("text/plain");
        iMail.putExtra(Intent.EXTRA_TEXT, sbData.toString());
        // startActivityForResult ties the chooser result to the parent activity rather than to
        // this manager.
        mActivity.startActivityForResult(Intent.createChooser(iMail, "Send data"), TIVEDATA_REQUEST_CODE);
    }

}
