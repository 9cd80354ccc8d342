/*
 * Holds a 2D float vector with its length, in-place normalisation, and dot and 2D cross products.
 */
package com.sylelin.tive.view;

public class TiveVector
{
	//Variables
	private float mX = 0;
	private float mY = 0;
	
	
	/**
	 * 
	 * @param x float
	 * @param y float
	 */
	public TiveVector(float x, float y) 
	{
		mX = x;
        mY = y;
    }
		
	
    /**
     * 
     * @return float
     */
   public float getMagnitude() 
   {
        return (float)Math.sqrt(mX * mX + mY * mY);
    }

   
    public void normalize() 
    {
        float fLen = getMagnitude();
        mX = mX / fLen;
        mY = mY / fLen;
    }
    
    
    /**
     * 
     * @return float
     */
    public float getDotProduct(TiveVector otherVector) 
    {
    	return mX * otherVector.mX + mY * otherVector.mY;
    }

    
    /**
     * 
     * @return float
     */
    public float getCrossProduct(TiveVector otherVector) 
    {
    	// This is the z component of the 3D cross product: it is positive when the turn from this
    	// vector to otherVector is counter-clockwise in a y-up frame, so (1,0) with (0,1) gives 1.
    	return mX * otherVector.mY - mY * otherVector.mX;
    }
}
