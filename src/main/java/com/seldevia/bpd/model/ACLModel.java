package com.seldevia.bpd.model;

import java.util.Vector;

/**
 * This class is a model for an ACL.
 * 
 */
public class ACLModel implements Cloneable {
  String aclName;

  String aclId;

  Vector permitList;

  String description;

  String domain;

  public ACLModel() {
  };

  public ACLModel(String aName, String anId) {
    aclName = aName;
    aclId = anId;
  }

  public ACLModel(String aName, String anId, String description , String domain ,Vector aPermitList) {
    aclName = aName;
    aclId = anId;
    this.description = description;
    this.domain = domain;
    permitList = aPermitList;
  }

  public String getAclId() {
    return aclId;
  }

  public void setAclId(String anId) {
    aclId = anId;
  }

  public String getAclName() {
    return aclName;
  }

  public void setAclName(String aName) {
    aclName = aName;
  }

  public Vector getPermitList() {
    return permitList;
  }

  public void setPermit(Vector aPermitList) {
    permitList = aPermitList;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String string) {
    description = string;
  }

  public String getDomain() {
    return domain;
  }

  public void setDomain(String string) {
    domain = string;
  }
  
  public String toString() {
    return aclName;
  }
  
  public String toStringDetail() {
    StringBuffer sb = new StringBuffer();
    sb.append("ACL Model: acl name: ").append(aclName).append(" ACL Id: ")
        .append(aclId).append(" Description: ").append(description).append(
            " Domain: ").append(domain);

    return sb.toString();
  }

  /**
   * Two models are equal when their ids match; name, description, domain and permit list are not
   * compared.
   */
  public boolean equals(Object aThat) {
    if (!(aThat instanceof ACLModel)) return false;

    ACLModel aclThat = (ACLModel) aThat;

    if (aclThat.getAclId() == null && aclId == null) {
      return true;
    }

    if (aclThat.getAclId() != null && aclThat.getAclId().equals(aclId)) {
      return true;
    }

    return false;
  }

  /**
   * Adds the three digits before the last character of the id to 31. Example: an id ending in
   * "1234" gives "123", so the hash is 154. A null id hashes to 31. When the id is too short or
   * those characters are not a number, the string hash of the id is added instead.
   */
  public int hashCode() {
    int result = 31;
    if (aclId != null) {
      String str = aclId.toString();
      int len = str.length();
      try {
        String finalStr = str.substring(len - 4, len - 1);
        int part2 = Integer.parseInt(finalStr);
        result += part2;
      } catch (IndexOutOfBoundsException e) {
        result += str.hashCode();
      } catch (NumberFormatException e) {
        result += str.hashCode();
      }
    }
    return result;
  }

  /**
   * The copy shares the same permit Vector object as this model, so changes to that list show in
   * both.
   */
  public Object clone() {
    return new ACLModel(aclName, aclId, getDescription(), domain, getPermitList());
  }
}
