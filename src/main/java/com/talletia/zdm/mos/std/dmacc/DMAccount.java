/*
 * Holds one DM server account's connection and authentication settings and moves them between the
 * object and the management tree. The constructors that call accountInit read the current account
 * path from the engine's storage config, and updateCurrentAccountNodePaths then prefixes that path
 * onto each relative constant to build absolute node paths. deserialize reads every field from
 * those paths, while serialize writes back only the two nonces as Base64 text. reloadDMAcc
 * switches to the account whose ServerID leaf matches a given value and rebuilds the paths. The
 * paths must therefore be built before deserialize or serialize is called.
 */
package com.talletia.zdm.mos.std.dmacc;

import com.talletia.zdm.engine.Engine;
import com.talletia.zdm.engine.tree.Tree;
import com.talletia.zdm.engine.tree.TreeNode;
import com.talletia.zdm.engine.tree.node.LeafNode;
import com.talletia.zdm.engine.tree.node.Node;
import com.talletia.zdm.engine.tree.storage.TreeStorage;
import com.talletia.zdm.engine.tree.storage.TreeStorageFactory;
import com.talletia.zdm.engine.tree.visit.TreeException;
import com.talletia.zdm.engine.tree.visit.TreePerformable;
import com.talletia.zdm.engine.util.Base64;
import com.talletia.zdm.mos.ManagementObject;
import com.talletia.zdm.util.logger.Log;

import java.io.Serializable;

/**
 * 服务器账户
 */
public class DMAccount implements Serializable,ManagementObject {
	/**
	 * 序列化版本ID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 服务器地址节点相对路径
	 */
	public final static String DMACC_ADDR = "/AppAddr/SrvAddr/Addr";
	
	/**
	 * 服务器地址类型节点相对路径
	 */
	public final static String DMACC_ADDR_TYPE = "/AppAddr/SrvAddr/AddrType";
	
	/**
	 * 服务器端口节点相对路径
	 */
	public final static String DMACC_PORT_NBR = "/AppAddr/SrvAddr/Port/Port/PortNbr";
	/**
	 * 连接引用节点相对路径
	 */
	public final static String DMACC_CON_REF = "/ToConRef/SrvAddr/ConRef";
	
	/**
	 * 服务器ID节点相对路径
	 */
	public final static String DMACC_SERVER_ID = "/ServerID";
	
	/**
	 * 服务器密码节点相对路径
	 */
	public final static String DMACC_SERVER_PASSWORD = "/AppAuth/Server/AAuthSecret";
	

	/**
	 * 服务器凭证节点相对路径
	 */
	public final static String DMACC_SERVER_NONCE = "/AppAuth/Server/AAuthData";
	
	/**
	 * 服务器名称节点相对路径
	 */
	public final static String DMACC_SERVER_NAME = "/AppAuth/Server/AAuthName";
	
	/**
	 * 客户端登录名节点相对路径
	 */
	public final static String DMACC_USERNAME = "/AppAuth/Client/AAuthName";
	
	/**
	 * 客户端密码节点相对路径
	 */
	public final static String DMACC_CLIENT_PASSWORD = "/AppAuth/Client/AAuthSecret";
	
	/**
	 * Relative path of the client nonce leaf; like the constants above, it only becomes usable
	 * once appended to the current account path.
	 */
	public final static String DMACC_CLIENT_NONCE = "/AppAuth/Client/AAuthData";
	
	public final static String DMACC_AUTH_PREF = "/AAuthPref";
	
	public final static String DMACC_NAME = "/Name";
	
	public final static String DMACC_CLIENT_AUTHTYPE = "/AppAuth/Client/AAuthType";
	
	public final static String DMACC_SERVER_AUTHTYPE = "/AppAuth/Server/AAuthType";
	
	/**
	 * 服务器地址
	 */
	private String address;

	/**
	 * 服务器地址类型
	 */
	private String addressType;
	
	/**
	 * 端口设置
	 */
	private int portNumber = -1;

	/**
	 * 连接引用
	 */
	private String conRef;

	
	/**
	 * 服务器ID
	 */
	private String serverId;

	
	/**
	 * 服务器登录密码,来自AppAuth/Server/AAuthSecret
	 */
	private String serverPassword;
	
	/**
	 * 服务器登录凭证,来自AppAuth/Server/AAuthData
	 */
	private byte[] serverNonce;
	
	
	/**
	 * 客户端登录名
	 */
	private String userName;
	
	/**
	 * 客户端登录密码,来自AppAuth/Client/AAuthSecret
	 */
	private String clientPassword;
	
	/**
	 * 客户端登录凭证,来自AppAuth/Client/AAuthData
	 */
	private byte[] clientNonce;
	/**
	 * authPref
	 */
	private String authPref;
	/**
	 * name
	*/
	private String name;
	/**
	 * 服务器名称
	 */
	private String serverName;
	
	
	/**
	 *  服务器认证方式
	 */
	private String serverAuthType;
	/**
	 * 客户端认证方式
	 */
	private String clientAuthType;
	
	private TreePerformable treePerformable;

	/**
	 * 账户根节点
	 */
	private String accountRoot;
	 
	/**
	 *当前账户
	 */
	 private String currAccount;
	 /**
		 *账户列表
		 */
	 private String accountsList;
	/**
	 * Absolute node paths for the current account, each the current account path followed by one
	 * relative constant; all are null until updateCurrentAccountNodePaths runs.
	 */
	private String accSvrAddrPath;
	private String accAddrTypePath;
	private String accAddrPortPath;
	private String accConRefPath;
	private String accSvrIDPath;
	private String accSvrPwdPath;
	private String accSvrNoncePath;
	private String accSvrNamePath;
	private String accUserNamePath;
	private String accClientPwdPath;
	private String accClientNoncePath;
	private String accountAuthPrefPath;
	private String accNamePath;
	private String accClientAuthTypePath;
	private String accSvrAuthTypePath;
	
	/**
	 * Leaf name that findUriByName matches when locating an account by its server ID.
	 */
	private final static String SERVER_ID = "ServerID";
	
	/**
	 * Holds the same fifteen paths as the acc*Path fields in a fixed order; it starts with the
	 * relative constants, and updateCurrentAccountNodePaths overwrites each slot with its absolute
	 * path.
	 */
	private String[] proArray = {DMACC_ADDR,DMACC_ADDR_TYPE,DMACC_PORT_NBR,DMACC_CON_REF,DMACC_SERVER_ID,DMACC_SERVER_PASSWORD,
			 DMACC_SERVER_NONCE,DMACC_SERVER_NAME,DMACC_USERNAME,DMACC_CLIENT_PASSWORD,
			 DMACC_CLIENT_NONCE,DMACC_AUTH_PREF,DMACC_NAME,DMACC_CLIENT_AUTHTYPE,DMACC_SERVER_AUTHTYPE};

	/**
	 * Needs Engine.getInstance() and its storage factory to be ready at construction time, since
	 * accountInit reads the config through them.
	 */
	public DMAccount(){
		 accountInit();
	}
		/**
		 * Assigns nothing, so currAccount and every path stay null until setCurrAccount and
		 * updateCurrentAccountNodePaths, or reloadDMAcc, have run.
		 */
		public DMAccount(Engine engine) {
	}

	/**
	 * 构造方法
	 * @param address
	 * @param addressType
	 * @param portNumber
	 * @param conRef
	 * @param serverId
	 * @param serverPassword
	 * @param serverNonce
	 * @param userName
	 * @param clientPassword
	 * @param clientNonce
	 * @param authPref
	 * @param name
	 * @param clientAuthType
	 * @param serverAuthType
	 */
	public DMAccount(String address, String addressType,
			int portNumber, String conRef, String serverId,
			String serverPassword, byte[] serverNonce, String userName, String clientPassword,
			byte[] clientNonce, String authPref, String name, String clientAuthType, String serverAuthType) {
		this.address = address;
		this.addressType = addressType;
		this.portNumber = portNumber;
		this.conRef = conRef;
		this.serverId = serverId;
		this.serverPassword = serverPassword;
		this.serverNonce = serverNonce;
		this.userName =userName;
		this.clientPassword =clientPassword;
		this.clientNonce =clientNonce;
		this.authPref =authPref;
		this.name =name;
		this.clientAuthType =clientAuthType;
		this.serverAuthType = serverAuthType;
		// Runs after the fields are assigned; it only derives node paths and writes none of these
		// values to the tree.
		accountInit();
	}
	
	public void accountInit(){
		Log.debug(this, "DMACC accountInit");
		// currAccount must be read before updateCurrentAccountNodePaths, which uses it as the
		// prefix for every path; accountRoot and accountsList are only stored here.
		this.currAccount = Engine.getInstance().getStorageFactory().getTreeStorageFactory().readCurrentAccountFromConfigFile();
		this.accountRoot = Engine.getInstance().getStorageFactory().getTreeStorageFactory().getAccountRootFromApp();
		this.accountsList =Engine.getInstance().getStorageFactory().getTreeStorageFactory().readAccountsListFromConfigFile();
		
		updateCurrentAccountNodePaths();
	}
	
	 /**
	  * Builds each path by plain concatenation, e.g. with currAccount "./DMAcc/srv1"
	  * accSvrAddrPath becomes "./DMAcc/srv1/AppAddr/SrvAddr/Addr"; it must be rerun whenever
	  * currAccount changes.
	  */
	 public void updateCurrentAccountNodePaths(){

		 accSvrAddrPath = currAccount+DMACC_ADDR;
		 // Slot indices follow the order of the initial proArray, 0 for the address through 14 for
		 // the server auth type.
		 proArray[0] = accSvrAddrPath;
		 
		 accAddrTypePath = currAccount+DMACC_ADDR_TYPE;
		 proArray[1] = accAddrTypePath;

		 accAddrPortPath = currAccount+DMACC_PORT_NBR;
		 proArray[2] = accAddrPortPath;

		 accConRefPath = currAccount+DMACC_CON_REF;
		 proArray[3] = accConRefPath;
		 
		 accSvrIDPath = currAccount+DMACC_SERVER_ID;
		 proArray[4] = accSvrIDPath;

		 accSvrPwdPath = currAccount+DMACC_SERVER_PASSWORD;
		 proArray[5] = accSvrPwdPath;

		 accSvrNoncePath = currAccount+DMACC_SERVER_NONCE;
		 proArray[6] = accSvrNoncePath;

		 accSvrNamePath = currAccount+DMACC_SERVER_NAME;
		 proArray[7] = accSvrNamePath;

		 accUserNamePath = currAccount+DMACC_USERNAME;
		 proArray[8] = accUserNamePath;

		 accClientPwdPath = currAccount+DMACC_CLIENT_PASSWORD;
		 proArray[9] = accClientPwdPath;

		 accClientNoncePath = currAccount+DMACC_CLIENT_NONCE;
		 proArray[10] = accClientNoncePath;

		 accountAuthPrefPath = currAccount+DMACC_AUTH_PREF;
		 proArray[11] = accountAuthPrefPath;

		 accNamePath = currAccount+DMACC_NAME;
		 proArray[12] = accNamePath;

		 accClientAuthTypePath = currAccount+DMACC_CLIENT_AUTHTYPE;
		 proArray[13] = accClientAuthTypePath;

		 accSvrAuthTypePath = currAccount+DMACC_SERVER_AUTHTYPE;
		 proArray[14] = accSvrAuthTypePath;
		 
		 Log.debug(this, "DMACC PATHS updated,current account is"+currAccount);
		 }
	 
	
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public byte[] getClientNonce() {
		return clientNonce;
	}
	public void setClientNonce(byte[] clientNonce) {
		this.clientNonce = clientNonce;
	}
	/**
	 * Stores the decoded bytes of Base64 text; deserialize reaches this overload because the tree
	 * returns values as strings.
	 */
	public void setClientNonce(String value) {
		this.clientNonce = Base64.decode(value);
	}
	/**
	 * 获取address属性
	 * @return
	 */
	public String getAddress() {
		return address;
	}

	/**
	 * 设置address属性
	 * @param address
	 */
	public void setAddress(String address) {
		this.address = address;
		Log.debug(this, "DMACC setAddress"+address);
	}
	
	public String getServerId() {
		return serverId;
	}
	
	public void setServerId(String serverId) {
		this.serverId = serverId;
		Log.debug(this, "DMACC serverId"+serverId);
	}
	/**
	 * 获取addressType属性
	 * @return
	 */
	public String getAddressType() {
		return addressType;
	}
	
	/**
	 * 设置addressType属性
	 * @param addressType
	 */
	public void setAddressType(String addressType) {
		this.addressType = addressType;
	}
	
	/**
	 * 获取serverPassword属性
	 * @return
	 */
	public String getServerPassword() {
		return serverPassword;
	}
	/**
	 * 设置serverPassword属性
	 * @param serverPassword
	 */
	public void setServerPassword(String serverPassword) {
		this.serverPassword = serverPassword;
	}

	/**
	 * 获取portNumber属性
	 * @return
	 */
	public int getPortNumber() {
		return portNumber;
	}
	
	/**
	 * 设置portNumber属性
	 * @param portNumber
	 */
	public void setPortNumber(int portNumber) {
		this.portNumber = portNumber;
		Log.debug(this, "DMACC portNumber"+portNumber);
	}
	
	/**
	 * 获取conRef属性
	 * @return
	 */
	public String getConRef() {
		return conRef;
	}
	
	/**
	 * 设置conRef属性
	 * @param conRef
	 */
	public void setConRef(String conRef) {
		this.conRef = conRef;
	}
	
	/**
	 * 获取name属性
	 * @return
	 */
	public String getName() {
		return name;
	}
	/**
	 * 设置name属性
	 * @param name
	 */
	public void setName(String name) {
		this.name= name;
	}
	
	/**
	 * 获取serverAuthType属性
	 * @return
	 */
	public String getServerAuthType() {
		// Returns the normalized form instead of the stored text, e.g. stored "DIGEST" comes back
		// as "syncml:auth-md5"; serverAuthType must be non-null because convertAuthType calls a
		// method on it.
		return convertAuthType(serverAuthType);
	}
	/**
	 * 设置serverAuthType属性
	 * @param serverAuthType
	 */
	public void setServerAuthType(String serverAuthType) {
		this.serverAuthType = serverAuthType;
	}
	
	public String getClientAuthType() {
		// Normalized the same way as the server auth type, so clientAuthType must be non-null here
		// too.
		return convertAuthType(clientAuthType);
	}
	
	public void setClietAuthType(String clientAuthType) {
		this.clientAuthType = clientAuthType;
	}

	/**
	 * 获取serverNonce属性
	 * @return
	 */
	public byte[] getServerNonce() {
		return serverNonce;
	}
	
	/**
	 * 设置serverNonce属性
	 * @param serverNonce
	 */
	public void setServerNonce(byte[] serverNonce) {
		this.serverNonce = serverNonce;
	}
	
	
	/**
	 * 设置serverNonce属性
	 * @param serverNonce Base64编码的凭证
	 */
	public void setServerNonce(String serverNonce) {
		// Used by deserialize to turn the Base64 text of the AAuthData leaf into bytes.
		this.serverNonce = Base64.decode(serverNonce);
	}
	
	/**
	 * 获取serverName属性
	 * @return
	 */
	public String getServerName() {
		return serverName;
	}
	/**
	 * 设置serverName属性
	 * @param serverName
	 */
	public void setServerName(String serverName) {
		this.serverName = serverName;
	}
	
	/**
	 * 获取clientPassword属性
	 * @return
	 */
	public String getClientPassword() {
		return clientPassword;
	}
	/**
	 * 设置clientPassword属性
	 * @param clientPassword
	 */
	public void setClientPassword(String clientPassword) {
		this.clientPassword = clientPassword;
	}
	
	/**
	 * 获取authPref属性
	 * @return
	 */
	public String getAuthPref() {
		return authPref;
	}
	/**
	 * 设置authPref属性
	 * @param authPref
	 */
	public void setAuthPref(String authPref) {
		this.authPref = authPref;
	}

	/**
	 * 反序列化
	 * 
	 * @param treeVisitor
	 */
	public void deserialize(TreePerformable treeVisitor) {
			// Every acc*Path field must already hold an absolute path; each setter below receives
			// the raw leaf text at that path.
			Log.error(this, "accUserNamePath = " +accUserNamePath);
			this.setUserName(treeVisitor.getValuefromTree(accUserNamePath));
			this.setClientNonce(treeVisitor.getValuefromTree(accClientNoncePath));
			this.setAddress(treeVisitor.getValuefromTree(accSvrAddrPath));
			this.setServerId(treeVisitor.getValuefromTree(accSvrIDPath));
			this.setAddressType(treeVisitor.getValuefromTree(accAddrTypePath));
			this.setServerPassword(treeVisitor.getValuefromTree(accSvrPwdPath));
			// The port leaf is parsed as a decimal number; a missing or non-numeric value makes
			// Integer.parseInt throw NumberFormatException, and the fields after this line are
			// then not read.
			this.setPortNumber(Integer.parseInt(treeVisitor.getValuefromTree(accAddrPortPath)));
			this.setConRef(treeVisitor.getValuefromTree(accConRefPath));
			this.setName(treeVisitor.getValuefromTree(accNamePath));
			this.setServerAuthType(treeVisitor.getValuefromTree(accSvrAuthTypePath));
		this.setClietAuthType(treeVisitor.getValuefromTree(accClientAuthTypePath));
		// Chooses the String overload, so the leaf's Base64 text is decoded into the byte array.
		this.setServerNonce(treeVisitor.getValuefromTree(accSvrNoncePath));
		this.setServerName(treeVisitor.getValuefromTree(accSvrNamePath));
			this.setClientPassword(treeVisitor.getValuefromTree(accClientPwdPath));
		this.setAuthPref(treeVisitor.getValuefromTree(accountAuthPrefPath));
	}

	/**
	 * 序列化
	 * 
	 * @param treeVisitor
	 */
	public void serialize(TreePerformable treeVisitor) {
			// Writes back only the two nonces, each encoded to Base64 text so that deserialize can
			// decode it again; every other leaf is left as it is in the tree.
			treeVisitor.replaceValuetoTree(accSvrNoncePath,new String(Base64.encode(this.getServerNonce())));
			treeVisitor.replaceValuetoTree(accClientNoncePath,new String(Base64.encode(this.getClientNonce())));
	}
	
	/**
	 * Compares case-insensitively and maps short names and full forms to one value, e.g. "basic"
	 * or "syncml:auth-basic" become "syncml:auth-basic"; any other text, such as "SHA", becomes
	 * "none".
	 */
	private String convertAuthType(String authType) {
		if(authType.equalsIgnoreCase("HMAC") || authType.equalsIgnoreCase("syncml:auth-MAC")) {
			authType = "syncml:auth-MAC";
		} else if(authType.equalsIgnoreCase("DIGEST") || authType.equalsIgnoreCase("syncml:auth-md5")) {
			authType = "syncml:auth-md5";
		} else if(authType.equalsIgnoreCase("BASIC") || authType.equalsIgnoreCase("syncml:auth-basic")) {
			authType = "syncml:auth-basic";
		} else {
			authType = "none";
		}
		return authType;
	}
	
	/**
	 * Persists the account path through the storage factory only; this object's currAccount and
	 * paths keep their old values until setCurrAccount and updateCurrentAccountNodePaths are
	 * called.
	 */
	public void setCurrentAccountToConfigFile(String currAccount){
		Log.debug(this, "DMACC to save current account:"+currAccount);
		Engine.getInstance().getStorageFactory().getTreeStorageFactory().writeCurrentAccountFromConfigFile(currAccount);
	}
	
	public void setAccountRootToConfigFile(String accountRoot){
		Log.debug(this, "DMACC to save account root:"+accountRoot);
		Engine.getInstance().getStorageFactory().getTreeStorageFactory().setAccountRootToConfigFile(accountRoot);
	}

	public String getAccSvrAddrPath() {
		return accSvrAddrPath;
	}

	public void setAccSvrAddrPath(String accSvrAddrPath) {
		this.accSvrAddrPath = accSvrAddrPath;
	}

	public String getAccAddrTypePath() {
		return accAddrTypePath;
	}

	public void setAccAddrTypePath(String accAddrTypePath) {
		this.accAddrTypePath = accAddrTypePath;
	}

	public String getAccAddrPortPath() {
		return accAddrPortPath;
	}

	public void setAccAddrPortPath(String accAddrPortPath) {
		this.accAddrPortPath = accAddrPortPath;
	}

	public String getAccConRefPath() {
		return accConRefPath;
	}

	public void setAccConRefPath(String accConRefPath) {
		this.accConRefPath = accConRefPath;
	}

	public String getAccSvrIDPath() {
		return accSvrIDPath;
	}

	public void setAccSvrIDPath(String accSvrIDPath) {
		this.accSvrIDPath = accSvrIDPath;
	}

	public String getAccSvrPwdPath() {
		return accSvrPwdPath;
	}

	public void setAccSvrPwdPath(String accSvrPwdPath) {
		this.accSvrPwdPath = accSvrPwdPath;
	}

	public String getAccSvrNoncePath() {
		return accSvrNoncePath;
	}

	public void setAccSvrNoncePath(String accSvrNoncePath) {
		this.accSvrNoncePath = accSvrNoncePath;
	}

	public String getAccSvrNamePath() {
		return accSvrNamePath;
	}

	public void setAccSvrNamePath(String accSvrNamePath) {
		this.accSvrNamePath = accSvrNamePath;
	}

	public String getAccUserNamePath() {
		return accUserNamePath;
	}

	public void setAccUserNamePath(String accUserNamePath) {
		this.accUserNamePath = accUserNamePath;
	}

	public String getAccClientPwdPath() {
		return accClientPwdPath;
	}

	public void setAccClientPwdPath(String accClientPwdPath) {
		this.accClientPwdPath = accClientPwdPath;
	}

	public String getAccClientNoncePath() {
		return accClientNoncePath;
	}

	public void setAccClientNoncePath(String accClientNoncePath) {
		this.accClientNoncePath = accClientNoncePath;
	}

	public String getAccountAuthPrefPath() {
		return accountAuthPrefPath;
	}

	public void setAccountAuthPrefPath(String accountAuthPrefPath) {
		this.accountAuthPrefPath = accountAuthPrefPath;
	}

	public String getAccNamePath() {
		return accNamePath;
	}

	public void setAccNamePath(String accNamePath) {
		this.accNamePath = accNamePath;
	}

	public String getAccClientAuthTypePath() {
		return accClientAuthTypePath;
	}

	public void setAccClientAuthTypePath(String accClientAuthTypePath) {
		this.accClientAuthTypePath = accClientAuthTypePath;
	}

	public String getAccSvrAuthTypePath() {
		return accSvrAuthTypePath;
	}

	public void setAccSvrAuthTypePath(String accSvrAuthTypePath) {
		this.accSvrAuthTypePath = accSvrAuthTypePath;
	}

	public void setCurrAccount(String currAccount) {
		this.currAccount = currAccount;
	}
	
	public void setAccountRoot(String accountRoot) {
		this.accountRoot = accountRoot;
	}
	
	public void setAccountsList(String accountsList) {
		this.accountsList = accountsList;
	}
	
	/**
	 * Delegates with a fixed tree file location on the device.
	 */
	public void reloadDMAcc(String serverID){
		reloadDMAcc(serverID, "/data/data/com.talletia.zdm/files/tree.xml");
	}
	public void reloadDMAcc(String serverID,String treePath){
		
		// Loads a fresh tree from the file each time, separate from any tree this object used
		// before.
		TreeStorage treeStorage = TreeStorageFactory.createTreeStorage(treePath);
		try {
	        String currentAccount = formatServerID(serverID, treeStorage.load());
	        Log.info("currentAccount =" +currentAccount);
	        // When no account matches, the object keeps its previous account and paths.
	        if (currentAccount == null) {
	        	Log.error(this, "reloadDMAcc: no account found for serverID " + serverID);
	        	return;
	        }
			setCurrAccount(currentAccount);
			// Rebuilding the paths after switching accounts makes later deserialize and serialize
			// calls target the newly matched account.
			updateCurrentAccountNodePaths();
		} catch (TreeException e) {
			Log.error(this, "==============reloadDMAcc exception=============");
			e.printStackTrace();
		}
	}
	
	 
	  /**
	   * 查找ServerID值匹配的节点，返回其所在账户的路径
	   */
	  protected String formatServerID(String serverID, Tree<Node> tree){	        
	        // If no ServerID leaf matches, findUriByName returns null and null is returned.
	        String sUri = findUriByName(tree.getRootElement(), SERVER_ID, serverID);
	        if (sUri == null) {
	        	return null;
	        }
	        
	        // Drops the last path segment to get the account node, e.g. "./DMAcc/srv1/ServerID"
	        // gives "./DMAcc/srv1".
	        return sUri.substring(0, sUri.lastIndexOf("/"));
		}

	  /**
	   * Searches depth-first in child order and returns the URI of the first leaf whose name and
	   * value both match, so with duplicate server IDs the earliest match in traversal wins; null
	   * means no match anywhere below the node.
	   */
	  String findUriByName(TreeNode<Node> node, String name, String value) {
		     for (TreeNode<Node> child : node.getChildren()) {
			    System.out.println(child.toString());
			    if (child.getData().isLeaf()) {
				   // The leaf value's bytes are turned into a String with the platform default
				   // charset before being compared exactly with the given value.
				   if (child.getData().getName().equals(name)
				       && new String(((LeafNode) child.getData()).getValueWithoutIO()).equals(value)) {
				        return child.getData().getURI();
			    }
			} else {
				String result = findUriByName(child, name, value);
				// A non-null result from a subtree ends the search at once; otherwise the loop
				// goes on with the next sibling.
				if (result != null) {
					return result;
				}
			}
		}
		return null;

		}
}
