/*
 * Lets the user pick an activity's image and its display size, either from a repository folder or
 * from a local file, and writes the choice into the activity model. The constructor builds a
 * two-row grid with the file field, two browse buttons and an editable size combo, and every edit,
 * item change or combo Enter reaches panelPropertyChanged. When the repository has an activity
 * image folder, picking a local file only records its directory and name and sets a pending-upload
 * flag. The upload itself happens in saveObject, which then stores the bare file name. loadObject
 * clears that flag, so a queued upload does not carry over to the next loaded object.
 */
package com.seldevia.bpd.editor.panel;

import com.seldevia.bpd.common.EditorException;
import com.seldevia.bpd.common.EditorUtil;
import com.seldevia.bpd.docbase.EditorClassFactory;
import com.seldevia.bpd.docbase.ResourceUtil;
import com.seldevia.bpd.editor.CutCopyPasteAction;
import com.seldevia.bpd.editor.DfActivityUI;
import com.seldevia.bpd.editor.DfProcessObjectEditor;
import com.seldevia.bpd.editor.DfWorkflowEditor;
import com.seldevia.bpd.editor.DfWorkflowMessageDialog;
import com.seldevia.bpd.editor.docbaseExplorer.ContentTypeConstants;
import com.seldevia.bpd.editor.docbaseExplorer.ContentTypeFilterOptions;
import com.seldevia.bpd.editor.docbaseExplorer.DmTypeConstants;
import com.seldevia.bpd.editor.docbaseExplorer.DmTypeFilterOptions;
import com.seldevia.bpd.editor.docbaseExplorer.DocbaseExplorer;
import com.seldevia.bpd.graphics.ImageNodeGroup;
import com.seldevia.bpd.model.DfWorkflowObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Panel for selecting an image for the activity.
 */
public class DfActivityImagePanel extends DfObjectEditorPanel
        implements              ActionListener,
                                DocumentListener,
                                ItemListener {

    /**
     * Default activity image path.
     */
    private static String DEFAULT_IMG = null;

    /**
     * Default activity image path for the activity when the
     * "Reject Prev Sequential Performer" is enabled.
     */
    private static String SEQ_PERF_REJECT_IMG = null;

    /**
     * Resource strings for the pre-defined sizes for the image.
     */
    private static String[]     IMAGE_SIZES = null;

    /**
     * The text box to display the image file name.
     */
    protected JTextField        m_imageFileTextF;

    /**
     * The combo box to display the image size.
     */
    protected JComboBox         m_imageSizeCombo;

    /**
     * Button for invoking the JFileChooser.
     */
    protected JButton           m_invokeFileChooserBtn;

    /**
     * Button for invoking the DocbaseBrowser.
     */
    protected JButton           m_invokeDocbaseBrowserBtn;

    /**
     * File dialog box to choose the image file.
     */
    protected JFileChooser      m_fileDialog = null;

    /**
     * Docbase Explorer to choose the Image file.
     */
    protected transient DocbaseExplorer m_docbaseExplorer = null;

    /**
     * The directory path where the image file resides.
     */
    protected String            m_imageDir = null;


    protected boolean           m_allowReject = false;

    /**
     * If true the selected local image needs to be uploaded on save.
     */
    protected boolean           m_needToUploadImage = false;

    /**
     * Image dir for the image that needs to be uploaded.
     */
    protected String            m_uploadImgDir = null;

    /**
     * Image name for the image that needs to be uploaded.
     */
    protected String            m_uploadImgName = null;

    /**
     * If true the repository has an activity image folder, so images
     * can be browsed there and uploaded to it.
     */
    protected boolean           m_allowUploadImage = false;



    /**
     * Constructor.
     */
    public DfActivityImagePanel( DfProcessObjectEditor editor ) {
        super( editor );
        // Must run before the size combo is built below, because the combo is filled from
        // IMAGE_SIZES, which this call loads.
        initResourceStrings();

        // Read once per panel. It enables the repository browse button and decides whether a local
        // pick is queued for upload or must already sit in the local images directory.
        m_allowUploadImage =    EditorClassFactory.getSessionConfigMgr().hasActivityImageFolder();

        // title box area
        JPanel outerPanel = new JPanel();
        outerPanel.setBorder( new CompoundBorder(
                        new EmptyBorder( 10, 15, 15, 15 ),
                        new TitledBorder( DfWorkflowEditor.getResourceString(
                                        "DF_WF_ACTIVITY_IMAGE" ) ) ) );
        // One GridBagConstraints object is reused for every cell, so each block below only
        // overrides the fields it needs. Row 0 holds the label, the file field (columns 1-2), the
        // asterisk (3), the repository button (4) and the local button (5). Row 1 holds the label,
        // the size combo (1) and the percent sign (2).
        GridBagLayout layout = new GridBagLayout();
        outerPanel.setLayout( layout );
        GridBagConstraints constraints = new GridBagConstraints();

        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.weightx = 0.0;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.insets = new Insets( 3, 5, 0, 10 );
        JLabel label = new JLabel( DfWorkflowEditor.getResourceString(
                        "DF_WF_ACTIVITY_IMAGE_FILE" ) );
        layout.setConstraints( label, constraints );
        outerPanel.add( label );

        constraints.gridy = 1;
        label = new JLabel( DfWorkflowEditor.getResourceString(
                        "DF_WF_ACTIVITY_IMAGE_SIZE" ) );
        layout.setConstraints( label, constraints );
        outerPanel.add( label );

        constraints.gridy = 0;
        constraints.gridx = 1;
        constraints.gridwidth = 2;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        m_imageFileTextF = new JTextField();
        CutCopyPasteAction.registerComponent( m_imageFileTextF );
        layout.setConstraints( m_imageFileTextF, constraints );
        outerPanel.add( m_imageFileTextF );
        // Any typing, and any setText made by this panel, fires this listener and so reaches
        // panelPropertyChanged.
        m_imageFileTextF.getDocument().addDocumentListener( this );
        // Asterisk to the right of the image file text box
        JLabel asteriskLabel = new JLabel( "*" );
        asteriskLabel.setFont( new Font( "Dialog", Font.BOLD, 14 ) );
        asteriskLabel.setForeground( Color.red );
        constraints.gridx = 3;
        constraints.gridy = 0;
        constraints.gridwidth = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.weightx = 0.0;
        // The Insets object is shared by all later cells, so this zero left inset also holds for
        // the buttons and the size row unless overridden.
        constraints.insets.left = 0;
        layout.setConstraints( asteriskLabel, constraints );
        outerPanel.add( asteriskLabel );
        // this button invokes the docbase explorer
        constraints.gridx = 4;
        constraints.gridwidth = 1;
        constraints.weightx = 0.0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets.top = 2;
        m_invokeDocbaseBrowserBtn = new JButton( DfWorkflowEditor.
                        getResourceString( "DF_WF_BROWSE_REPOSITORY_LABEL" ) );
        m_invokeDocbaseBrowserBtn.setMargin( new Insets( 1, 2, 1, 2 ) );
        layout.setConstraints( m_invokeDocbaseBrowserBtn, constraints );
        outerPanel.add( m_invokeDocbaseBrowserBtn );
        m_invokeDocbaseBrowserBtn.addActionListener( this );
        // Repository browsing needs the activity image folder, so the button follows
        // m_allowUploadImage; the read-only check further down can still disable it.
        m_invokeDocbaseBrowserBtn.setEnabled( m_allowUploadImage );
        // this button invokes JFileChooser
        constraints.gridx = 5;
        m_invokeFileChooserBtn = new JButton( DfWorkflowEditor.
                        getResourceString( "DF_WF_BROWSE_LOCAL_LABEL" ) );
        m_invokeFileChooserBtn.setMargin( new Insets( 1, 2, 1, 2 ) );
        layout.setConstraints( m_invokeFileChooserBtn, constraints );
        outerPanel.add( m_invokeFileChooserBtn );
        m_invokeFileChooserBtn.addActionListener( this );
        // in applet mode local files cannot be browsed
        if ( getEditor().getWorkflowEditor().areWeAnApplet() ) {
            m_invokeFileChooserBtn.setEnabled( false );
        }

        // Editable, so any whole number can be typed and not only the preset sizes; saveObject
        // parses the value and falls back when it is not an integer.
        m_imageSizeCombo =
              new JComboBox<>(IMAGE_SIZES);
        m_imageSizeCombo.setEditable( true );
        CutCopyPasteAction.registerComponent(m_imageSizeCombo);
        constraints.gridy = 1;
        constraints.gridx = 1;
        constraints.gridwidth = 1;
        constraints.weightx = 0.0;
        constraints.weighty = 1.0;
        constraints.insets.top = 3;
        constraints.fill = GridBagConstraints.NONE;
        layout.setConstraints( m_imageSizeCombo, constraints );
        outerPanel.add( m_imageSizeCombo );
        m_imageSizeCombo.addItemListener( this );
        // Pressing Enter in the combo's editor raises an ActionEvent whose source is neither
        // button, so actionPerformed routes it to panelPropertyChanged.
        m_imageSizeCombo.getEditor().addActionListener( this );
        constraints.insets.left = 0;

        constraints.gridy = 1;
        constraints.gridx = 2;
        constraints.gridwidth = 1;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.NONE;
        label = new JLabel( DfWorkflowEditor.
                        getResourceString( "DF_WF_PERCENT_SIGN" ) );
        layout.setConstraints( label, constraints );
        outerPanel.add( label );

        // Done last, so read-only overrides the enabling decisions made above for the field, the
        // combo and both browse buttons.
        if( isReadOnly() ) {
            m_imageFileTextF.setEnabled( false );
            m_imageSizeCombo.setEnabled( false );
            m_invokeFileChooserBtn.setEnabled( false );
            m_invokeDocbaseBrowserBtn.setEnabled( false );
        }

        add( "Center", outerPanel );
    }


    /**
     * The strings are static and shared by all instances. The null test on DEFAULT_IMG means only
     * the first panel created loads them, and later panels reuse the same array.
     */
    protected void initResourceStrings() {
        if( DEFAULT_IMG == null ) {
           DEFAULT_IMG = DfWorkflowEditor.
                               getResourceString( "DF_WF_DEFAULT_ACTIVITY_IMG" );
           SEQ_PERF_REJECT_IMG = DfWorkflowEditor.
                               getResourceString( "DF_WF_DEFAULT_ACTIVITY_WREJECT_IMG" );
           IMAGE_SIZES = new String[] {
                               DfWorkflowEditor.getResourceString( "DF_WF_IMG_SIZE1" ),
                               DfWorkflowEditor.getResourceString( "DF_WF_IMG_SIZE2" ),
                               DfWorkflowEditor.getResourceString( "DF_WF_IMG_SIZE3" ),
                               DfWorkflowEditor.getResourceString( "DF_WF_IMG_SIZE4" ),
                               DfWorkflowEditor.getResourceString( "DF_WF_IMG_SIZE5" ),
                               DfWorkflowEditor.getResourceString( "DF_WF_IMG_SIZE6" ),
                               DfWorkflowEditor.getResourceString( "DF_WF_IMG_SIZE7" ),
                               DfWorkflowEditor.getResourceString( "DF_WF_IMG_SIZE8" ) };
       }
    }

    // ActionListener Methods
    public void actionPerformed( ActionEvent event ) {
        // Handle button input from JFileChooser and DocbaseExplorer.
        if ( event.getSource() == m_invokeDocbaseBrowserBtn ) {
            // The explorer is built and configured once per panel and reused on later clicks,
            // keeping its filter setup.
            if ( m_docbaseExplorer == null ) {
               m_docbaseExplorer = new DocbaseExplorer();
               m_docbaseExplorer.setDialogTitle( DfWorkflowEditor.
                                   getResourceString( "DF_WF_SELECT_LABEL" ) );
               m_docbaseExplorer.setApproveButtonLabel( DfWorkflowEditor.
                                   getResourceString( "DF_WF_SELECT_LABEL" ) );
               // 1 select for the type of documentum object that will be shown
               DmTypeFilterOptions typeFilterOptions =
                         new DmTypeFilterOptions();
               typeFilterOptions.addTypeItem( DmTypeConstants.
                                   DM_TYPE_ALL_OBJECTS );
               typeFilterOptions.setDefaulItem( DmTypeConstants.
                                   DM_TYPE_ALL_OBJECTS );
               // The type filter is fixed to all object types so it hides nothing by type; the
               // content filter below does the narrowing.
               typeFilterOptions.setUserEditable( false );
               m_docbaseExplorer.setTypeFilterOptions( typeFilterOptions );

               // 2 set the content type filter options
                   ContentTypeFilterOptions contentTypeFilterOptions =
                                     new ContentTypeFilterOptions();
                   // Only image content is listed, and the user cannot switch this filter off.
                   contentTypeFilterOptions.addContentTypeItem(
                                        ContentTypeConstants.IMAGES );
                   contentTypeFilterOptions.setDefaulItem(
                                        ContentTypeConstants.IMAGES );
                   contentTypeFilterOptions.setUserEditable( false );
                   m_docbaseExplorer.setContentTypeFilterOptions(
                                        contentTypeFilterOptions );

               // 3. Limit the children under the activity images folder
               m_docbaseExplorer.setRestrictUnderInvokedPath( true );
            }
            // Opens at the images folder. Only an approved choice is used, so cancelling leaves
            // the field and the upload flag unchanged.
            if ( m_docbaseExplorer.invoke( getEditor().getFrame(),
                                        "/System/Workflow/Images" ) == DocbaseExplorer.APPROVE_OPTION ) {
                String objectId = m_docbaseExplorer.getSelectedObjectId();
                String fileName = m_docbaseExplorer.getSelectedObjectName();
                // Strips the folder prefix to get the path relative to it, which assumes the
                // selection lies under that folder as the restriction above keeps it. For example,
                // /System/Workflow/Images/icons gives /icons, then icons once the leading slash is
                // dropped.
                String invokedPath = m_docbaseExplorer.getSelectedObjectPath().substring( "/System/Workflow/Images".length() );
                if ( invokedPath.startsWith( "/" ) ) {
                    invokedPath = invokedPath.substring( 1, invokedPath.length() );
                }
                StringBuilder buffer = new StringBuilder();
                // A selection directly in the folder leaves an empty relative path, giving just
                // the file name. Otherwise a slash joins the two, so icons and a.gif give
                // icons/a.gif.
                if ( invokedPath.equals( "" ) ) {
                    buffer.append( invokedPath + fileName );
                }
                else {
                    buffer.append( invokedPath + "/" + fileName );
                }
                java.lang.String name = buffer.toString();

                // An empty object id means the explorer returned no real selection, so the field
                // is left as it was.
                if (objectId == null || objectId.length() == 0 )
                    // nothing was selected
                    return;
                else {
                    // see how many bytes, and not characters, we have in this
                    // field. It is possible that the user entered a non-ASCII
                    // what may exceed the column's capacity even though the
                    // number of characters in the field is less than
                    // the 32-character limit.
                    if ( name == null || name.trim().length() == 0 ||
                            EditorUtil.getLengthInUTF8Bytes( name ) <= 32 ) {
                        // force a model change
                        m_imageFileTextF.setText( name );
                        // A repository image is already stored, so any local upload queued earlier
                        // is cancelled.
                        m_needToUploadImage = false;
                    } else {
                        // Names over 32 bytes only get an error dialog and the field keeps its old
                        // value. For example, 11 characters that each take three UTF-8 bytes make
                        // 33 bytes and are rejected.
                        DfWorkflowMessageDialog.showMessage( getEditor().getWindow(),
                                        DfWorkflowEditor.getResourceBundle(),
                                        "DF_WF_BAD_IMAGE_FILE_NAME_LENGTH",
                                        "DF_WF_BAD_IMAGE_FILE_NAME_LENGTH_TITLE",
                                        JOptionPane.ERROR_MESSAGE,
                                        null, null, null );
                    }
                }
            }
            // Returning here keeps the browse click from reaching the final else branch, which
            // would send another panelPropertyChanged.
            return;
        }

        if ( event.getSource() == m_invokeFileChooserBtn ) {
            // The chooser is created once, and the default directory is computed only then as the
            // working directory plus images. For example, /opt/app gives /opt/app/images/, whose
            // trailing separator the prefix test below depends on.
            if ( m_fileDialog == null ) {
                m_fileDialog = new JFileChooser();
                m_fileDialog.setMultiSelectionEnabled( false );
                String absPath     = System.getProperty( "user.dir" );
                String fileSep     = System.getProperty( "file.separator" );
                this.m_imageDir    = absPath + fileSep + "images" + fileSep;
            }

            if ( m_imageDir != null ) {
                // Each time the dialog opens it starts in the images directory again, not in the
                // last directory browsed.
                m_fileDialog.setCurrentDirectory( new File( m_imageDir ) );
            }

            m_fileDialog.setDialogTitle( DfWorkflowEditor.getResourceString(
                            "DF_WF_CHOOSE_IMAGE_FILE" ) );
            // Refreshes the reused chooser's UI delegate so it matches the current look and feel.
            m_fileDialog.updateUI();
            int status = m_fileDialog.showOpenDialog( getEditor().getFrame() );

            if ( status != JFileChooser.APPROVE_OPTION ) {
                return;
            } else {

                String imgName = m_fileDialog.getSelectedFile().getName().trim();
                // Applies the same 32-byte limit as for repository names, checked on the trimmed
                // file name. Names within it fall through to the code below, while longer ones get
                // an error and stop here.
                if ( imgName == null || imgName.length() == 0 ||
                    EditorUtil.getLengthInUTF8Bytes( imgName ) <= 32 ) {

                } else {
                    // too long
                    DfWorkflowMessageDialog.showMessage( getEditor().getWindow(),
                                DfWorkflowEditor.getResourceBundle(),
                                "DF_WF_BAD_IMAGE_FILE_NAME_LENGTH",
                                "DF_WF_BAD_IMAGE_FILE_NAME_LENGTH_TITLE",
                                JOptionPane.ERROR_MESSAGE, null,
                                null, null );
                    return;
                }

                File selectedFile = m_fileDialog.getSelectedFile();
                if ( selectedFile == null ) {
                    return;
                }
                String imageFile   = selectedFile.getName();
                // The parent directory gets a trailing separator so it compares like m_imageDir,
                // which also ends in one. Directory plus name then concatenate into a full path.
                String imagePath   = selectedFile.getParent();
                String fileSep     = System.getProperty("file.separator");
                String dirFileSep  = DfWorkflowEditor
                               .getResourceString( "DF_WF_DEFAULT_DIR_SEPARATOR" );

                if ( !imagePath.endsWith( fileSep ) ) {
                    imagePath += fileSep;
                }

                // A selected file that does not exist changes nothing and shows no message.
                if ( selectedFile.exists() ) {
                    // check to see if the image is in m_imageDir
                    if ( imagePath.toUpperCase().
                            indexOf( m_imageDir.toUpperCase() ) == 0 ) {
                        // For a file directly in m_imageDir the bare name is shown. If uploads are
                        // allowed, the block right after replaces it with the full path and queues
                        // the upload, so the bare name stays only when uploads are off. A file in
                        // a subdirectory with uploads off changes nothing.
                        if ( m_imageDir.length() == imagePath.length() ) {
                            m_imageFileTextF.setText( imageFile );
                        }
                        else if ( m_imageDir.length() < imagePath.length() ) {
                        }
                        // Records where saveObject will read the file. The full local path stays
                        // shown in the field until the save.
                        if (m_allowUploadImage) {
                            m_needToUploadImage = true;
                            m_uploadImgDir = imagePath;
                            m_uploadImgName = imageFile;
                            m_imageFileTextF.setText(imagePath+ imageFile );
                        }
                    }
                    else {
                        //if m_imageDir is not a prefix-path to imagePath and
                        //uploading is not allowed, warn user that image file
                        //must be in m_imageDir
                        if (m_allowUploadImage) {
                            // The same queuing as above, for a file anywhere on disk outside the
                            // images directory.
                            m_needToUploadImage = true;
                            m_uploadImgDir = imagePath;
                            m_uploadImgName = imageFile;
                            m_imageFileTextF.setText(imagePath+ imageFile );
                        } else {
                            DfWorkflowMessageDialog.showMessage(
                                        getEditor().getWindow(),
                                        DfWorkflowEditor.getResourceBundle(),
                                        "DF_WF_BAD_IMAGE_FILE_LOCATION_MSG",
                                        "DF_WF_BAD_IMAGE_FILE_LOCATION_TITLE",
                                        JOptionPane.ERROR_MESSAGE,
                                        null,
                                        null,
                                        null );
                        }
                    }
                }
            }
        }
        else {
            // Reached only for ActionEvents from sources other than the two buttons, such as Enter
            // in the size combo's editor.
            panelPropertyChanged();
        }
    }

    // ItemListener Methods
    public void itemStateChanged( ItemEvent e ) {
        // A selection change in a JComboBox usually fires twice, once for the deselected and once
        // for the selected item, so panelPropertyChanged may run twice per pick.
        panelPropertyChanged();
    }

    // DocumentListener Methods
    public void insertUpdate( DocumentEvent e ) {
        // Each insertion into or removal from the file field, whether typed or set by code,
        // notifies the editor.
        panelPropertyChanged();
    }

    public void removeUpdate( DocumentEvent e ) {
        panelPropertyChanged();
    }

    public void changedUpdate( DocumentEvent e ) {
        panelPropertyChanged();
    }

    public void loadObject( DfWorkflowObject process ) {
        super.loadObject( process );
        // Avoid uploading the incorrect image.
        m_needToUploadImage = false;
        // With no object the file field is emptied, while the size combo keeps its last value.
        if ( process == null ) {
            m_imageFileTextF.setText("");
            return;
        }

        Object   partner   = process.getPartner();
        IActivity   activityAdapter = process.getActivityAdapter();
        int imageSize = 0;
        String imageName = null;

        // A DfActivityUI partner supplies both name and size. An activity template adapter
        // supplies only the path, so the size stays 0 and the combo shows 0.
        if ( partner instanceof DfActivityUI) {
            DfActivityUI act = (DfActivityUI) process.getPartner();
            imageName = act.getImageName();
            imageSize = act.getImageSize();
        }
        else if ( activityAdapter instanceof ActivityTemplateAdapter ) {
            imageName = ((ActivityTemplateAdapter) activityAdapter).getImagePath();
        }

        // These setText and setSelectedItem calls fire the panel's own listeners. Because the
        // combo is editable, a size missing from the preset list, such as 0, still becomes the
        // selected item.
        m_imageFileTextF.setText( imageName );
        m_imageSizeCombo.setSelectedItem(  String.valueOf( imageSize ) );
        // Cleared only after both fields are filled and their listener events have fired.
        m_loadInProgress = false;
    }

    /**
     * Save the currently selected image file and size to the activity GUI model.
     * @param process The process whose settings to save.
     */
    public void saveObject( DfWorkflowObject process ) {
        super.saveObject( process );
        String imageFile =  m_imageFileTextF.getText();
        // The upload happens only here, after a local pick has queued it.
        if (m_needToUploadImage) {
            // upload the selected local image
            ResourceUtil resourceUtil = (ResourceUtil) EditorClassFactory.getResourceUtil();
            FileInputStream inStream = null;
            File fileToUpload = new File(m_uploadImgDir, m_uploadImgName);
            try {
                inStream = new FileInputStream(fileToUpload);
            }catch (FileNotFoundException fnfEx) {
                // If the file can no longer be opened, the user is told, the queue is cleared and
                // the method returns before writing anything. Neither the image nor the size is
                // saved in that case.
                DfWorkflowMessageDialog.showMessage( getEditor().getWindow(),
                                        DfWorkflowEditor.getResourceBundle(),
                                        "DF_WF_IMAGE_FILE_NOT_FOUND",
                                        "DF_WF_EDITMODE_DIALOG_TITLE",
                                        JOptionPane.ERROR_MESSAGE,
                                        null,
                                        null,
                                        null );
                m_needToUploadImage = false;
                return;
            }
            try {
                // An upload failure shows a server error but does not stop the save, and the model
                // still gets the bare file name below.
                resourceUtil.saveImageIcon(m_uploadImgName, inStream );
            }catch (EditorException editorEx) {
                DfWorkflowMessageDialog.showServerError(
                                        getEditor().getWindow(),
                                        DfWorkflowEditor.getResourceBundle(),
                                        "DF_WF_IMAGE_UPLOAD_ERROR",
                                        "DF_WF_EDITMODE_DIALOG_TITLE",
                                        null,
                                        null,
                                        null,
                                        editorEx
                                        );
            } finally {
                try {
                    // Closed whether or not the upload succeeded. The stream is open here because
                    // a failed open already returned above.
                    inStream.close();
                } catch (IOException ioEx) {
                    // nothing more can be done with the stream
                }
            }
            // The model stores only the file name, not the local path shown in the field, so
            // C:\pics\a.gif is saved as a.gif.
            imageFile = m_uploadImgName;
            m_needToUploadImage = false;
        }
        IActivity    activityAdapter = process.getActivityAdapter();
        // The partner supplies the fallback size below and receives the new image and size at the
        // end.
        ImageNodeGroup partner = (ImageNodeGroup) process.getPartner();
        int imageSize = 0;
        // Make sure that the image size is an integer.
        try {
            String imageSizeText = (String) m_imageSizeCombo.
                                     getSelectedItem();
            // Integer.valueOf accepts only an optional sign and digits, so 50 parses. Values such
            // as 50%, a blank or a null selection throw, fall back to the partner's current size,
            // and that size is written back into the combo.
            imageSize = Integer.valueOf(imageSizeText).intValue();
        } catch ( NumberFormatException nfe ) {
            imageSize = partner.getImageSize();
            m_imageSizeCombo.setSelectedItem(String.valueOf(imageSize));
        }

        // A full activity adapter updates the image path, the UI scale and the drawn node. A
        // template adapter keeps only the path, and the size is not stored.
        if ( activityAdapter instanceof ActivityAdapter) {
            ((ActivityAdapter) activityAdapter).setImagePath( imageFile );
            activityAdapter.getUiinfo().setImageScale( imageSize );
            partner.setImageByName( imageFile );
            partner.setImageSize( imageSize, true );
        }
        else if ( activityAdapter instanceof ActivityTemplateAdapter ) {
            ((ActivityTemplateAdapter) activityAdapter).setImagePath( imageFile );
        }
    }


    public void reflectRejectPrevSequentialSetting( boolean allow ) {
    }
}
