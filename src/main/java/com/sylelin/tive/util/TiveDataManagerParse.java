package com.sylelin.tive.util;

import android.app.Activity;
import android.content.Context;

import com.sylelin.tive.database.TiveData;

// 클립보드로부터 읽은 데이터를 파싱 해주는 기능을 한다
public class TiveDataManagerParse {
    
    private TiveDataManagerFactory mFactory = null;          // 매니저를 만드는 팩토리
    private TiveDataManagerSuper[] mManager = null;          // 매니저를 저장하는 리스트
    private TiveData[] mData = null;                         // 해당 데이터 (각각의 매니저가 시도후 실패하면 null)
    private int[] mErrorCode = null;                         // 각각의 매니저의 결과값
    private int mErrorCodeBack = 0;                          // 가장 큰 결과값

    // 생성자
    public TiveDataManagerParse(Activity activityParent) {
        mFactory = new TiveDataManagerFactory();
        mManager = mFactory.createDataManager(activityParent);
        mData = new TiveData[mManager.length];
        mErrorCode = new int[mManager.length];
    }

    // 클립보드의 글을 읽어서 잘 파싱된 TiveData를 리턴해줍니다
    public TiveData parseClipboard(Context context) {
        // 매니저의 비어있지 않은 TiveData를 찾는다
        TiveData tdata = null;
        // Managers are tried in factory order; the first one that returns data with no error wins,
        // and later managers are not called.
        for ( int i = 0; i < mManager.length; i++ ) {
            mData[i] = mManager[i].parseClipboard( context );
            mErrorCode[i] = mManager[i].getLastError();
            if ( (mData[i] != null) && (mErrorCode[i] == TiveDataManagerSuper.TIVEDATA_ERROR_NONE) ) {
                tdata = mData[i];
                // On success the stored code is reset to zero, overwriting any failure kept from
                // an earlier call.
                mErrorCodeBack = mErrorCode[i];
                return tdata;
            }
        }
        // 다 실패면, 적어도 에러코드만이라도 백업해둔다
        for ( int i = 0; i < mManager.length; i++ ) {
            // On total failure the largest code is kept, so a failure that got furthest (parse
            // failure 4) outranks an empty clipboard (1). The field is never cleared first, so a
            // larger code from an earlier call is kept.
            if ( mErrorCodeBack <= mErrorCode[i] ) {
                mErrorCodeBack = mErrorCode[i];
            }
        }
        return null;
    }
    
    // 클립보드로부터 읽은 데이터를 파싱한 마지막 에러코드를 리턴합니다
    public int getLastError() {
        return mErrorCodeBack;
    }
}
