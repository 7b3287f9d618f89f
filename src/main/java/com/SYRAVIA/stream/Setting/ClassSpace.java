/*
 * Holds a space picked as whole GB plus hundredths of a GB, where -1 marks an unset part, and
 * derives a total in MB once both parts are set.
 */
package com.SYRAVIA.stream.Setting;

public class ClassSpace {
	public int m_nGB=-1;
	public int m_nMB=-1;
	public int m_nTotalMB=-1;
	public ClassSpace()
	{
		m_nGB=-1;
		m_nMB=-1;
	}
	public ClassSpace(int nGB,int nMB)
	{
		m_nGB=nGB;
		m_nMB=nMB;
		if(m_nGB==-1||m_nMB==-1)
		{
			return;
		}
		// Integer math drops the fraction: (2,4) gives 2048 + 4096/100 = 2048 + 40 = 2088.
		m_nTotalMB=1024* m_nGB+(1024* m_nMB/100);
	}
	public ClassSpace(ClassSpace theSpace)
	{
		m_nGB=theSpace.m_nGB;
		m_nMB=theSpace.m_nMB;
	}
	/**
	 * Recomputes the total with the same formula, and leaves it as it was when either part is
	 * negative.
	 */
	public void setTotalMB()
	{
		if(m_nGB<0||m_nMB<0)
		{}
		else
		{
		m_nTotalMB=1024* m_nGB+(1024* m_nMB/100);
		}
	}
}
