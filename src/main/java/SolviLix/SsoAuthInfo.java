package SolviLix;

import java.util.Date;

/**
 * <XMP> - CLASS NAME : SsoAuthInfo
 *
 *   DESCRIPTION :
 *           SolviLix 인증 후 토큰복호화 정보를 저장한다.
 *  </XMP>
 *
 */
public class SsoAuthInfo {
	/**
	 * Shared by every instance and returned unchanged by getVersion(); resetAuthInfo() never
	 * touches it.
	 */
	public static final String version = "4.3.05"; //SDK_버전설정
	private String token;
	private String userId;
	private String userName;
	private String pwd;
	private String rrn;
	private String ous;
	private String emailAddress;
	private String profile;
	/**
	 * Holds -1 until set, which marks "never set" apart from a real time of 0.
	 */
	private long lastLogonTime;
	private String privateDn;
	private String publicDn;
	private String pathId;
	/**
	 * Holds -1 until set, so a caller can tell "not provided" apart from a warning of zero days.
	 */
	private int diffDay;
	
    /**
	 * 생성자
	 */
	public SsoAuthInfo(){
		// The reset is needed because Java would otherwise start lastLogonTime and diffDay at 0,
		// not at the -1 "not set" value the rest of the class uses.
		resetAuthInfo();
	}
	
    /**
	 * <XMP>Method   : resetAuthInfo()
     *
     * Description : SsoAuthInfo 정보를 초기화 한다.
     *
     *</XMP>
     */
    public void resetAuthInfo(){
    	// Clears every per-user field so one object can be reused for another token. Strings go to
    	// null and the two numeric fields go to -1.
    	token = null;
		userId = null;
		userName = null;
		pwd = null;
		rrn = null;
		ous = null;
		emailAddress = null;
		profile = null;
		lastLogonTime = -1;
		privateDn = null;
		publicDn = null;
		pathId = null;
		diffDay = -1;
    }
    
    /*	setter	*/
    /**
    * <XMP>Method   : setToken(String input)
    *
    * Description : 암호화된 인증토큰의 값을 설정한다.
    *
    * Returns : void
    *<br/>
    * Usage : <br/>
    *- token : 암호화된 인증토큰의 값
    * @param input
    *</XMP>
    */
    public void setToken(String input){
    	token = input;
    }
    /**
    * <XMP>Method   : setUserId(String input)
    *
    * Description : 사용자 아이디 값을 설정한다.
    *
    * Returns : void
    *<br/>
    * Usage : <br/>
    *- userId : 사용자 아이디 값
    * @param input
    *</XMP>
    */
    public void setUserId(String input){
    	userId = input;
    }
    /**
    * <XMP>Method   : setUserName(String input)
    *
    * Description : 사용자 이름의 값을 설정한다.
    *
    * Returns : void
    *<br/>
    * Usage : <br/>
    *- userName : 사용자 이름의 값
    * @param input
    *</XMP>
    */
    public void setUserName(String input){
    	userName = input;
    }
    /**
    * <XMP>Method   : setPwd(String input)
    *
    * Description : 사용자 패스워드 값을 설정한다.
    *
    * Returns : void
    *<br/>
    * Usage : <br/>
    *- pwd : 사용자 패스워드 값
    * @param input
    *</XMP>
    */
    public void setPwd(String input){
    	pwd = input;
    }
    /**
    * <XMP>Method   : setRrn(String input)
    *
    * Description : 사용자 주민번호의 값을 설정한다.
    *
    * Returns : void
    *<br/>
    * Usage : <br/>
    *- rrn : 사용자 주민번호의 값
    * @param input
    *</XMP>
    */
    public void setRrn(String input){
    	rrn = input;
    }
    /**
    * <XMP>Method   : setOus(String input)
    *
    * Description : 사용자 OU (조직명,부서명)정보를 설정한다.
    *
    * Returns : void
    *<br/>
    * Usage : <br/>
    *- ous : 사용자 OU
    * @param input
    *</XMP>
    */
    public void setOus(String input){
    	ous = input;
    }
    /**
    * <XMP>Method   : setEmailAddress(String input)
    *
    * Description : 사용자 E-Mail 정보를 설정한다.
    *
    * Returns : void
    *<br/>
    * Usage : <br/>
    *- emailAddress : 사용자 E-Mail
    * @param input
    *</XMP>
    */
    public void setEmailAddress(String input){
    	emailAddress = input;
    }
    /**
    * <XMP>Method   : setProfile(String input)
    *
    * Description : 프로파일 명을 설정한다.
    *
    * Returns : void
    *<br/>
    * Usage : <br/>
    *- profile : 프로파일 명
    * @param input
    *</XMP>
    */
    public void setProfile(String input){
    	profile = input;
    }
    /**
    * <XMP>Method   : setLastLogonTime(long input)
    *
    * Description : 최근 접속 시간을 설정한다.
    *
    * Returns : void
    *<br/>
    * Usage : <br/>
    *- lastLogonTime : 접속시간(long형)
    * @param input
    *</XMP>
    */
    public void setLastLogonTime(long input){
    	lastLogonTime = input;
    }
    /**
    * <XMP>Method   : setPrivateDn(String input)
    *
    * Description : 사용자의 PrivateDN 값을 설정한다.
    *
    * Returns : void
    *<br/>
    * Usage : <br/>
    *- privateDn : PrivateDN 문자열값
    * @param input
    *</XMP>
    */
    public void setPrivateDn(String input){
    	privateDn = input;
    }
    /**
    * <XMP>Method   : setPublicDn(String input)
    *
    * Description : 사용자의 PublicDN 값을 설정한다.
    *
    * Returns : void
    *<br/>
    * Usage : <br/>
    *- publicDn : PublicDN 문자열값
    * @param input
    *</XMP>
    */
    public void setPublicDn(String input){
    	publicDn = input;
    }
    
    /**
    * <XMP>Method   : setPathId(String input)
    *
    * Description : 사용자의 PathId 값을 설정한다. (OU 값도 같은 값으로 설정된다.)
    *
    * Returns : void
    *<br/>
    * Usage : <br/>
    *- pathId : PathId 문자열값
    * @param input
    *</XMP>
    */
    public void setPathId(String input){
    	// Order matters here: this also overwrites ous. Whichever of setOus() and setPathId() runs
    	// last decides what getOus() returns.
    	ous = input;
    	pathId = input;
    }
    
    /**
    * <XMP>Method   : setDiffDay(int input)
    *
    * Description : Password Expired Warning 일자.
    *
    * Returns : void
    *<br/>
    * Usage : <br/>
    * @param input
    *</XMP>
    */
    public void setDiffDay(int input){
    	diffDay = input;
    }
    
    /*	getter	*/
	/**
	 * <XMP>Method   : getToken()
	 *
	 * Description : 토큰의 값을 리턴한다.
	 *
	 * Returns : 토큰의 값
	 *
	 * Usage :
	 * </XMP>
	 * @return 토큰의 값
	 */
	public String getToken(){
		return token;
	}
	/**
	 * <XMP>Method   : getUserId()
	 *
	 * Description : 저장된 USER ID 값을 리턴한다.
	 *
	 * Returns : USER ID 값
	 *
	 * Usage :
	 * </XMP>
	 * @return USER ID 값
	 */
	public String getUserId(){
		return userId;
	}
	/**
	 * <XMP>Method   : getUserName()
	 *
	 * Description : 저장된 USER NAME값을 리턴한다.
	 *
	 * Returns : USER NAME값
	 *
	 * Usage :
	 * </XMP>
	 * @return USER NAME값
	 */
	public String getUserName(){
		return userName;
	}
	/**
	 * <XMP>Method   : getPwd()
	 *
	 * Description : 토큰의 패스워드 값을 리턴한다.
	 *
	 * Returns :	토큰의 패스워드 값
	 *
	 * Usage :
	 * </XMP>
	 * @return 토큰의 패스워드 값
	 */
	public String getPwd(){
		return pwd;
	}
	/**
	 * <XMP>Method   : getRrn()
	 *
	 * Description : 토큰에 저장된 rrn 값을 리턴한다.
	 *
	 * Returns : rrn 값
	 *
	 * Usage :
	 * </XMP>
	 * @return rrn 값
	 */
	public String getRrn(){
		return rrn;
	}
	/**
	 * <XMP>Method   : getOus()
	 *
	 * Description : 저장된 조직명,부서명을 리턴한다.
	 *
	 * Returns : 저장된 조직명,부서명
	 *
	 * Usage :
	 * </XMP>
	 * @return 저장된 조직명,부서명
	 */
	public String getOus(){
		return ous;
	}
	/**
	 * <XMP>Method   : getEmailAddress()
	 *
	 * Description : 저장된 사용자의 이메일을 리턴한다.
	 *
	 * Returns : 저장된 사용자의 이메일
	 *
	 * Usage :
	 * </XMP>
	 * @return 저장된 사용자의 이메일
	 */
	public String getEmailAddress(){
		return emailAddress;
	}
	/**
	 * <XMP>Method   : getProfile()
	 *
	 * Description : 저장된 PROFILE값을 리턴하고, 설정되지 않았다면 null값을 리턴한다.
	 *
	 * Returns : 저장된 PROFILE값, 설정되지 않았다면 null값
	 *
	 * Usage :
	 * </XMP>
	 * @return 저장된 PROFILE값, 설정되지 않았다면 null값
	 */
	public String getProfile(){
		return profile;
	}
	/**
	 * <XMP>Method   : getLastLogonTime()
	 *
	 * Description : 저장된 사용자의 마지막 로그온시간을 리턴한다.
	 *
	 * Returns : 저장된 사용자의 마지막 로그온시간
	 *
	 * Usage :
	 * </XMP>
	 * @return 저장된 사용자의 마지막 로그온시간
	 */
	public long getLastLogonTime(){
		// Returns -1 if no time was set or after resetAuthInfo().
		return lastLogonTime;
	}
	/**
	 * <XMP>Method   : getLastLogonTimeByDate()
	 *
	 * Description : 저장된 로그온 시간을 Date타입으로 리턴한다.
	 *
	 * Returns : 저장된 로그온 시간
	 *
	 * Usage :
	 * </XMP>
	 * @return 저장된 로그온 시간
	 */
	public Date getLastLogonTimeByDate(){
		// The value is read as milliseconds since the epoch. With the -1 "not set" value this
		// returns a Date one millisecond before the epoch, never null.
		return new Date(lastLogonTime);
	}

	/**
	 * <XMP>Method   : getPrivateDn()
	 *
	 * Description : 저장된 PrivateDN 값을 리턴 한다.
	 *
	 * Returns : 저장된 PrivateDN 값을 리턴 한다.
	 *
	 * Usage :
	 * </XMP>
	 * @return 저장된 PrivateDN 값
	 */
	public String getPrivateDn(){
		return privateDn;
	}

	/**
	 * <XMP>Method   : getPublicDn()
	 *
	 * Description : 저장된 PublicDN 값을 리턴 한다.
	 *
	 * Returns : 저장된 PublicDN 값
	 *
	 * Usage :
	 * </XMP>
	 * @return 저장된 PublicDN 값
	 */
	public String getPublicDn(){
		return publicDn;
	}
	
	/**
	 * <XMP>Method   : getPathId()
	 *
	 * Description : 저장된 PathId 값을 리턴한다.
	 *
	 * Returns : 저장된 PathId 값
	 *
	 * Usage :
	 * </XMP>
	 * @return 저장된 PathId 값
	 */
	public String getPathId(){
		return pathId;
	}
	
	/**
	 * <XMP>Method   : getDiffDay()
	 *
	 * Description : Password Expired Warning 일수를 리턴한다.
	 *
	 * Returns : Password Expired Warning 일수
	 *
	 * Usage :
	 * </XMP>
	 * @return Password Expired Warning 일수
	 */
	public int getDiffDay(){
		// Returns -1 if no value was set or after resetAuthInfo().
		return diffDay;
	}
	
	/**
	 * <XMP>Method   : getVersion()
	 *
	 * Description : SDK 버전을 리턴한다.
	 *
	 * Returns : SDK 버전
	 *
	 * Usage :
	 * </XMP>
	 * @return SDK 버전
	 */
	public String getVersion(){
		return version;
	}
	
	/**
	 * <XMP>Method   : ssoAuthInfoPrint()
	 *
	 * Description : SsoAuthInfo에 담긴 데이터를 String으로 리턴한다
	 *
	 * Returns : SsoAuthInfo에 담긴 데이터
	 *
	 * Usage :
	 * </XMP>
	 * @return SsoAuthInfo에 담긴 데이터
	 */
	public String ssoAuthInfoPrint(){
		// Builds "label : value" pairs separated by " || ", in field order. Unset strings print as
		// "null" and unset numbers as -1, e.g. "... getLastLogonTime : -1 || getPathId : null ||
		// getDiffDay : -1". privateDn, publicDn and version are not included.
		StringBuffer sb = new StringBuffer();
		sb.append(new StringBuffer("token : ").append(getToken()).append(" || ").toString());
		sb.append(new StringBuffer("userId : ").append(getUserId()).append(" || ").toString());
		sb.append(new StringBuffer("userName : ").append(getUserName()).append(" || ").toString());
		sb.append(new StringBuffer("getPwd : ").append(getPwd()).append(" || ").toString());
		sb.append(new StringBuffer("getRrn : ").append(getRrn()).append(" || ").toString());
		sb.append(new StringBuffer("getOus : ").append(getOus()).append(" || ").toString());
		sb.append(new StringBuffer("getEmailAddress : ").append(getEmailAddress()).append(" || ").toString());
		sb.append(new StringBuffer("getProfile : ").append(getProfile()).append(" || ").toString());
		sb.append(new StringBuffer("getLastLogonTime : ").append(getLastLogonTime()).append(" || ").toString());
		sb.append(new StringBuffer("getPathId : ").append(getPathId()).append(" || ").toString());
		// This is the last pair, so no trailing separator is added.
		sb.append(new StringBuffer("getDiffDay : ").append(getDiffDay()).toString());
		
		return sb.toString();
	}
}
