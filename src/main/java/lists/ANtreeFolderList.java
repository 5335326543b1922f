package lists;

import dradanix.Userdata;

import objects.ANrootFolderObject;
import objects.ANtopicObject;

import tree.ANtree;
import tree.TreeNode;

/**
 * Root folders of the tree folder topics (ANrootFolderObjects), each holding its folder tree.
 */
public class ANtreeFolderList
extends ANtopicList {

  // Liste der Baum-Ordner (Wurzeln)
  public ANtreeFolderList( Userdata ud,
                           boolean useJavaScript ) {
    super( ud, 2, null, useJavaScript );
  }


  /**
   * Header text for the tree folder list: key dradanix.treefolderlist from the empty section.
   */
  protected String getHeaderString(String lang) {
      return getMsg( lang, "", "dradanix.treefolderlist" );
  }


  /**
   * The root folder with this root id (ANrootFolderObject.getRootId), or null.
   */
  public ANtopicObject search( String id ) {
    return searchTopic( id );
  }


  /**
   * The root folder with this unique id, else the first tree node with this id in the folder
   * trees of the roots (its topic object); null when there is none.
   */
  public ANtopicObject searchTopicRecursive( String topicID ) {
    ANtopicObject obj = searchTopic( topicID );
    if ( obj != null || topicID == null )
      return obj;

    for ( int i = 0; i < size(); i++ ) {
      ANrootFolderObject root = ( ANrootFolderObject ) get( i );
      if ( root == null )
        continue;
      ANtree tree = root.getFolderTree();
      if ( tree == null )
        continue;
      TreeNode node = tree.findNode( topicID );
      if ( node != null && node.getUserObject() != null )
        return node.getUserObject();
    }
    return null;
  }

}
