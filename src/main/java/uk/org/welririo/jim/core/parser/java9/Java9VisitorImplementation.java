/*
 * Walks a parse tree built by the ANTLR-generated Java9Parser and records two things in a
 * FileDataBuilder wrapped around the RawFileData given to the constructor: the file's package name
 * and the text of each identifier node. Every visit method ends by delegating to visitChildren, so
 * one call on the root descends depth first, left to right, through the whole tree, including
 * nested declarations, bodies and expressions. Only the package-declaration and identifier visits
 * add side effects, and each makes its builder call before it descends. The builder is the one
 * piece of state these methods share, and each visitor instance has its own. Running an instance
 * over a second tree would therefore add that tree's identifiers to the first file's builder.
 */
package uk.org.welririo.jim.core.parser.java9;

import java.util.ArrayDeque;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import uk.ac.open.crc.idtk.Species;
import uk.ac.open.crc.idtk.TypeName;
import uk.org.welririo.jim.core.FileDataBuilder;
import uk.org.welririo.jim.core.RawFileData;

/**
 * Visitor over the Java 9 parse tree.
 */
public class Java9VisitorImplementation extends Java9BaseVisitor<String> {

  /**
   * The hash characters cannot occur in a Java identifier, so this marker can never match a name
   * read from the source.
   */
  private static final String ANONYMOUS = "#anonymous#";
  /**
   * The word "void" is reserved in Java, so this string cannot be the text of a legal identifier.
   */
  private static final String VOID = "void";
  /**
   * As with ANONYMOUS, the hash characters keep this type name apart from any type name written in
   * source. Being static and final, it is a single instance shared by every visitor.
   */
  private static final TypeName NO_TYPE = new TypeName("#no type#");

  /**
   * This SLF4J logger is named after this class, so logging configuration can filter it or set its
   * level by that class name.
   */
  private final static Logger LOGGER = LoggerFactory.getLogger(Java9VisitorImplementation.class);

  /**
   * Adjustment applied to column numbers.
   */
  private static final int COLUMN_ADJUSTMENT = 1;

  /**
   * Import declarations in the file
   */
  private final ArrayList<String> imports;

  /**
   * Stack of the declaration contexts the parser is currently in.
   */
  private final ArrayDeque<Species> declarationContextStack = new ArrayDeque<>();

  /**
   * Current context of the variable visitor.
   */
  private Species variableContext = null;

  /**
   * This builder is created once per visitor from the constructor's argument. Because the field is
   * final, every package name and identifier recorded during a walk lands in the same builder, in
   * the order the walk reaches them.
   */
  private final FileDataBuilder dataBuilder;

  /**
   * Default constructor, sets the base fields and thus initialises the visitor.
   *
   * @param fileData raw file data wrapped by the data builder
   */
  public Java9VisitorImplementation(RawFileData fileData) {
    // The import list starts empty. Because the field is final, this is the only list the visitor
    // ever holds.
    imports = new ArrayList<>();
    // Wrapping the raw data here ties the visitor to exactly one file, since all later recording
    // goes through this builder.
    dataBuilder = new FileDataBuilder(fileData);
  }

  /**
   * This method adds nothing of its own and continues the descent. Literal text reaches the
   * builder only if an identifier node lies beneath the literal.
   */
  @Override
  public String visitLiteral(Java9Parser.LiteralContext ctx) {
    // ANTLR's visitChildren starts from defaultResult, visits each child in order, and by default
    // keeps only the last child's result. Every method here returns what visitChildren gives, so
    // unless the base visitor changes defaultResult or aggregateResult, the value of a whole walk
    // is null.
    return visitChildren(ctx);
  }

  @Override
  public String visitPrimitiveType(Java9Parser.PrimitiveTypeContext ctx) {
    return visitChildren(ctx);
  }

  /**
   * The numeric keywords are tokens, so this descent contributes no identifier text of its own.
   */
  @Override
  public String visitNumericType(Java9Parser.NumericTypeContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitIntegralType(Java9Parser.IntegralTypeContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitFloatingPointType(Java9Parser.FloatingPointTypeContext ctx) {
    return visitChildren(ctx);
  }

  /**
   * Class, interface, type-variable and array types all pass through here. A qualified type such
   * as java.util.List is made of separate identifier nodes, so it is recorded piece by piece as
   * java, util and List, not as one dotted string.
   */
  @Override
  public String visitReferenceType(Java9Parser.ReferenceTypeContext ctx) {
    return visitChildren(ctx);
  }

  /**
   * This method has no special case. Names nested in type arguments are reached by the same
   * recursive descent.
   */
  @Override
  public String visitClassOrInterfaceType(Java9Parser.ClassOrInterfaceTypeContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitClassType(Java9Parser.ClassTypeContext ctx) {
    return visitChildren(ctx);
  }

  /**
   * Like its _lfno_ counterpart, this variant only descends. Both must keep doing so, or type
   * names matched by one variant would be recorded while those matched by the other were dropped.
   */
  @Override
  public String visitClassType_lf_classOrInterfaceType(Java9Parser.ClassType_lf_classOrInterfaceTypeContext ctx) {
    return visitChildren(ctx);
  }

  /**
   * See the _lf_ variant above. The two must behave alike for type names to be recorded
   * consistently.
   */
  @Override
  public String visitClassType_lfno_classOrInterfaceType(Java9Parser.ClassType_lfno_classOrInterfaceTypeContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitInterfaceType(Java9Parser.InterfaceTypeContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitInterfaceType_lf_classOrInterfaceType(Java9Parser.InterfaceType_lf_classOrInterfaceTypeContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitInterfaceType_lfno_classOrInterfaceType(Java9Parser.InterfaceType_lfno_classOrInterfaceTypeContext ctx) {
    return visitChildren(ctx);
  }

  /**
   * A type variable's name, such as T in List<T>, reaches visitIdentifier and is recorded exactly
   * like a class name. Nothing here tells the two apart.
   */
  @Override
  public String visitTypeVariable(Java9Parser.TypeVariableContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitArrayType(Java9Parser.ArrayTypeContext ctx) {
    return visitChildren(ctx);
  }

  /**
   * Brackets are tokens, so int[][] adds nothing for its dimensions. Any annotations placed on a
   * dimension are still descended into.
   */
  @Override
  public String visitDims(Java9Parser.DimsContext ctx) {
    return visitChildren(ctx);
  }

  /**
   * Declaring <T extends Comparable<T>> hands T to the builder twice and Comparable once, in
   * source order, because each occurrence is a separate identifier node.
   */
  @Override
  public String visitTypeParameter(Java9Parser.TypeParameterContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitTypeParameterModifier(Java9Parser.TypeParameterModifierContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitTypeBound(Java9Parser.TypeBoundContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitAdditionalBound(Java9Parser.AdditionalBoundContext ctx) {
    return visitChildren(ctx);
  }

  /**
   * Argument lists nest, so Map<String, List<Integer>> passes through this method twice, once for
   * each pair of angle brackets.
   */
  @Override
  public String visitTypeArguments(Java9Parser.TypeArgumentsContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitTypeArgumentList(Java9Parser.TypeArgumentListContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitTypeArgument(Java9Parser.TypeArgumentContext ctx) {
    return visitChildren(ctx);
  }

  /**
   * The question mark is a token. Only the bound's type names reach the builder, for example
   * Number in ? extends Number.
   */
  @Override
  public String visitWildcard(Java9Parser.WildcardContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitWildcardBounds(Java9Parser.WildcardBoundsContext ctx) {
    return visitChildren(ctx);
  }

  /**
   * A module name such as java.base is split into identifier nodes, so each part is recorded
   * separately. Module names never reach setPackageName.
   */
  @Override
  public String visitModuleName(Java9Parser.ModuleNameContext ctx) {
    return visitChildren(ctx);
  }

  /**
   * Descending here is what records each segment of the package name. The whole dotted text is
   * taken separately, in visitPackageDeclaration.
   */
  @Override
  public String visitPackageName(Java9Parser.PackageNameContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitTypeName(Java9Parser.TypeNameContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitPackageOrTypeName(Java9Parser.PackageOrTypeNameContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitExpressionName(Java9Parser.ExpressionNameContext ctx) {
    return visitChildren(ctx);
  }

  /**
   * Method names are recorded at declarations and call sites alike. A call foo(x) contributes foo
   * and x as two separate entries.
   */
  @Override
  public String visitMethodName(Java9Parser.MethodNameContext ctx) {
    return visitChildren(ctx);
  }

  /**
   * Names the grammar cannot yet classify are still recorded. Recording depends only on reaching
   * an identifier node, not on what the name refers to.
   */
  @Override
  public String visitAmbiguousName(Java9Parser.AmbiguousNameContext ctx) {
    return visitChildren(ctx);
  }

  /**
   * This is the usual entry point. Calling visit on the root reaches here and, through the chain
   * of pass-through methods, every node of the file.
   */
  @Override
  public String visitCompilationUnit(Java9Parser.CompilationUnitContext ctx) {
    return visitChildren(ctx);
  }

  /**
   * This form holds an optional package declaration, then imports, then type declarations. Because
   * the walk follows source order, setPackageName runs before any of the file's identifiers is
   * added.
   */
  @Override
  public String visitOrdinaryCompilation(Java9Parser.OrdinaryCompilationContext ctx) {
    return visitChildren(ctx);
  }

  /**
   * A module compilation unit has no package declaration, so visitPackageDeclaration is never
   * reached on this path and the builder's package name is left as it was.
   */
  @Override
  public String visitModularCompilation(Java9Parser.ModularCompilationContext ctx) {
    return visitChildren(ctx);
  }

  /**
   * This method takes the package name as one string before descending. ANTLR's getText joins the
   * tokens of the subtree without the whitespace and comments the lexer keeps out of the tree, so
   * package com . example ; yields com.example.
   */
  @Override
  public String visitPackageDeclaration(Java9Parser.PackageDeclarationContext ctx) {
    // The packageName() call returns null when error recovery built the declaration without that
    // child. Skipping the call in that case avoids a NullPointerException and leaves the builder's
    // package name unchanged.
    if (ctx.packageName() != null) {
      dataBuilder.setPackageName(ctx.packageName().getText());
    }
    // Descending after the call still records each segment, here com and example, as well as names
    // in any package annotations. Both the dotted name and its parts therefore end up in the
    // builder.
    return visitChildren(ctx);
  }

  @Override
  public String visitPackageModifier(Java9Parser.PackageModifierContext ctx) {
    return visitChildren(ctx);
  }

  /**
   * Imports have no handling of their own. For import java.util.List, the descent records java,
   * util and List through visitIdentifier.
   */
  @Override
  public String visitImportDeclaration(Java9Parser.ImportDeclarationContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitSingleTypeImportDeclaration(Java9Parser.SingleTypeImportDeclarationContext ctx) {
    return visitChildren(ctx);
  }

  /**
   * In import java.util.*; the asterisk is a token, so only java and util are recorded.
   */
  @Override
  public String visitTypeImportOnDemandDeclaration(Java9Parser.TypeImportOnDemandDeclarationContext ctx) {
    return visitChildren(ctx);
  }

  /**
   * For import static java.lang.Math.max, the member name max is recorded after each segment of
   * the type name.
   */
  @Override
  public String visitSingleStaticImportDeclaration(Java9Parser.SingleStaticImportDeclarationContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitStaticImportOnDemandDeclaration(Java9Parser.StaticImportOnDemandDeclarationContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitTypeDeclaration(Java9Parser.TypeDeclarationContext ctx) {
    return visitChildren(ctx);
  }

  /**
   * The directive keywords are tokens. Module and package names inside directives are reached
   * through this descent and recorded.
   */
  @Override
  public String visitModuleDeclaration(Java9Parser.ModuleDeclarationContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitModuleDirective(Java9Parser.ModuleDirectiveContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitRequiresModifier(Java9Parser.RequiresModifierContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitClassDeclaration(Java9Parser.ClassDeclarationContext ctx) {
    return visitChildren(ctx);
  }

  /**
   * The class name, type parameters, superclass and interfaces are recorded in the order they
   * appear. For example, class Box<T> extends Base implements Shape gives Box, T, Base, Shape.
   */
  @Override
  public String visitNormalClassDeclaration(Java9Parser.NormalClassDeclarationContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitClassModifier(Java9Parser.ClassModifierContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitTypeParameters(Java9Parser.TypeParametersContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitTypeParameterList(Java9Parser.TypeParameterListContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitSuperclass(Java9Parser.SuperclassContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitSuperinterfaces(Java9Parser.SuperinterfacesContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitInterfaceTypeList(Java9Parser.InterfaceTypeListContext ctx) {
    return visitChildren(ctx);
  }

  /**
   * Without this descent, every member of the class would be skipped, so fields, methods, nested
   * types and all their locals would never reach the builder.
   */
  @Override
  public String visitClassBody(Java9Parser.ClassBodyContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitClassBodyDeclaration(Java9Parser.ClassBodyDeclarationContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitClassMemberDeclaration(Java9Parser.ClassMemberDeclarationContext ctx) {
    return visitChildren(ctx);
  }

  /**
   * For int a, b = c; the walk records a, b and c in that order. The type keyword int adds
   * nothing.
   */
  @Override
  public String visitFieldDeclaration(Java9Parser.FieldDeclarationContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitFieldModifier(Java9Parser.FieldModifierContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitVariableDeclaratorList(Java9Parser.VariableDeclaratorListContext ctx) {
    return visitChildren(ctx);
  }

  /**
   * The declared name precedes its initializer, so in x = y the name x is recorded before y.
   */
  @Override
  public String visitVariableDeclarator(Java9Parser.VariableDeclaratorContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitVariableDeclaratorId(Java9Parser.VariableDeclaratorIdContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitVariableInitializer(Java9Parser.VariableInitializerContext ctx) {
    return visitChildren(ctx);
  }

  /**
   * The type precedes the declarator, so a field of type String records String before the field's
   * name.
   */
  @Override
  public String visitUnannType(Java9Parser.UnannTypeContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitUnannPrimitiveType(Java9Parser.UnannPrimitiveTypeContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitUnannReferenceType(Java9Parser.UnannReferenceTypeContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitUnannClassOrInterfaceType(Java9Parser.UnannClassOrInterfaceTypeContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitUnannClassType(Java9Parser.UnannClassTypeContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitUnannClassType_lf_unannClassOrInterfaceType(Java9Parser.UnannClassType_lf_unannClassOrInterfaceTypeContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitUnannClassType_lfno_unannClassOrInterfaceType(Java9Parser.UnannClassType_lfno_unannClassOrInterfaceTypeContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitUnannInterfaceType(Java9Parser.UnannInterfaceTypeContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitUnannInterfaceType_lf_unannClassOrInterfaceType(Java9Parser.UnannInterfaceType_lf_unannClassOrInterfaceTypeContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitUnannInterfaceType_lfno_unannClassOrInterfaceType(Java9Parser.UnannInterfaceType_lfno_unannClassOrInterfaceTypeContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitUnannTypeVariable(Java9Parser.UnannTypeVariableContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitUnannArrayType(Java9Parser.UnannArrayTypeContext ctx) {
    return visitChildren(ctx);
  }

  /**
   * For String name(), the walk records String and then name. For void run(int n) it records run
   * and n, because void and int are tokens.
   */
  @Override
  public String visitMethodDeclaration(Java9Parser.MethodDeclarationContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitMethodModifier(Java9Parser.MethodModifierContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitMethodHeader(Java9Parser.MethodHeaderContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitResult(Java9Parser.ResultContext ctx) {
    return visitChildren(ctx);
  }

  /**
   * The name is followed by the parameter list, so parameter names follow the method name in the
   * builder.
   */
  @Override
  public String visitMethodDeclarator(Java9Parser.MethodDeclaratorContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitFormalParameterList(Java9Parser.FormalParameterListContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitFormalParameters(Java9Parser.FormalParametersContext ctx) {
    return visitChildren(ctx);
  }

  /**
   * Each parameter yields its type names, if any, then its own name. For example, List<String>
   * items gives List, String, items.
   */
  @Override
  public String visitFormalParameter(Java9Parser.FormalParameterContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitVariableModifier(Java9Parser.VariableModifierContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitLastFormalParameter(Java9Parser.LastFormalParameterContext ctx) {
    return visitChildren(ctx);
  }

  /**
   * A receiver parameter such as Outer this records the type name Outer. The word this is a token
   * and adds nothing.
   */
  @Override
  public String visitReceiverParameter(Java9Parser.ReceiverParameterContext ctx) {
    return visitChildren(ctx);
  }

  /**
   * Exception types listed after throws are recorded in the order written, for example
   * IOException, then TimeoutException.
   */
  @Override
  public String visitThrows_(Java9Parser.Throws_Context ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitExceptionTypeList(Java9Parser.ExceptionTypeListContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitExceptionType(Java9Parser.ExceptionTypeContext ctx) {
    return visitChildren(ctx);
  }

  /**
   * A body that is only a semicolon has no identifiers, so such a method records nothing beyond
   * its header.
   */
  @Override
  public String visitMethodBody(Java9Parser.MethodBodyContext ctx) {

    return visitChildren(ctx);
  }

  @Override
  public String visitInstanceInitializer(Java9Parser.InstanceInitializerContext ctx) {
    return visitChildren(ctx);
  }

  /**
   * Identifiers in static and instance initializer blocks are recorded as in methods. Nothing
   * marks which block they came from.
   */
  @Override
  public String visitStaticInitializer(Java9Parser.StaticInitializerContext ctx) {
    return visitChildren(ctx);
  }

  /**
   * The constructor's name is reached as an identifier, so a class with two constructors records
   * its own name once for its declaration and once for each constructor.
   */
  @Override
  public String visitConstructorDeclaration(Java9Parser.ConstructorDeclarationContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitConstructorModifier(Java9Parser.ConstructorModifierContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitConstructorDeclarator(Java9Parser.ConstructorDeclaratorContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitSimpleTypeName(Java9Parser.SimpleTypeNameContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitConstructorBody(Java9Parser.ConstructorBodyContext ctx) {
    return visitChildren(ctx);
  }

  /**
   * The words this and super are tokens here. Only the type arguments and argument expressions
   * contribute identifiers.
   */
  @Override
  public String visitExplicitConstructorInvocation(Java9Parser.ExplicitConstructorInvocationContext ctx) {
    return visitChildren(ctx);
  }

  /**
   * For enum Color { RED, GREEN }, the walk records Color, RED and GREEN. Each constant name is an
   * identifier under its enum constant.
   */
  @Override
  public String visitEnumDeclaration(Java9Parser.EnumDeclarationContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitEnumBody(Java9Parser.EnumBodyContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitEnumConstantList(Java9Parser.EnumConstantListContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitEnumConstant(Java9Parser.EnumConstantContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitEnumConstantModifier(Java9Parser.EnumConstantModifierContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitEnumBodyDeclarations(Java9Parser.EnumBodyDeclarationsContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitInterfaceDeclaration(Java9Parser.InterfaceDeclarationContext ctx) {
    return visitChildren(ctx);
  }

  /**
   * Interfaces are walked just like classes. Name, type parameters and extended interfaces are
   * recorded in source order before the body.
   */
  @Override
  public String visitNormalInterfaceDeclaration(Java9Parser.NormalInterfaceDeclarationContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitInterfaceModifier(Java9Parser.InterfaceModifierContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitExtendsInterfaces(Java9Parser.ExtendsInterfacesContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitInterfaceBody(Java9Parser.InterfaceBodyContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitInterfaceMemberDeclaration(Java9Parser.InterfaceMemberDeclarationContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitConstantDeclaration(Java9Parser.ConstantDeclarationContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitConstantModifier(Java9Parser.ConstantModifierContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitInterfaceMethodDeclaration(Java9Parser.InterfaceMethodDeclarationContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitInterfaceMethodModifier(Java9Parser.InterfaceMethodModifierContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitAnnotationTypeDeclaration(Java9Parser.AnnotationTypeDeclarationContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitAnnotationTypeBody(Java9Parser.AnnotationTypeBodyContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitAnnotationTypeMemberDeclaration(Java9Parser.AnnotationTypeMemberDeclarationContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitAnnotationTypeElementDeclaration(Java9Parser.AnnotationTypeElementDeclarationContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitAnnotationTypeElementModifier(Java9Parser.AnnotationTypeElementModifierContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitDefaultValue(Java9Parser.DefaultValueContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitAnnotation(Java9Parser.AnnotationContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitNormalAnnotation(Java9Parser.NormalAnnotationContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitElementValuePairList(Java9Parser.ElementValuePairListContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitElementValuePair(Java9Parser.ElementValuePairContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitElementValue(Java9Parser.ElementValueContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitElementValueArrayInitializer(Java9Parser.ElementValueArrayInitializerContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitElementValueList(Java9Parser.ElementValueListContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitMarkerAnnotation(Java9Parser.MarkerAnnotationContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitSingleElementAnnotation(Java9Parser.SingleElementAnnotationContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitArrayInitializer(Java9Parser.ArrayInitializerContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitVariableInitializerList(Java9Parser.VariableInitializerListContext ctx) {
    return visitChildren(ctx);
  }

  /**
   * The walk is recursive, so each nested block or statement adds Java stack frames. Very deeply
   * nested code deepens the call stack to match.
   */
  @Override
  public String visitBlock(Java9Parser.BlockContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitBlockStatements(Java9Parser.BlockStatementsContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitBlockStatement(Java9Parser.BlockStatementContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitLocalVariableDeclarationStatement(Java9Parser.LocalVariableDeclarationStatementContext ctx) {
    return visitChildren(ctx);
  }

  /**
   * Locals are recorded with nothing to set them apart from fields, because only the text goes to
   * the builder.
   */
  @Override
  public String visitLocalVariableDeclaration(Java9Parser.LocalVariableDeclarationContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitStatement(Java9Parser.StatementContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitStatementNoShortIf(Java9Parser.StatementNoShortIfContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitStatementWithoutTrailingSubstatement(Java9Parser.StatementWithoutTrailingSubstatementContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitEmptyStatement(Java9Parser.EmptyStatementContext ctx) {
    return visitChildren(ctx);
  }

  /**
   * In outer: for (...), the label outer reaches visitIdentifier, so labels are recorded alongside
   * variables.
   */
  @Override
  public String visitLabeledStatement(Java9Parser.LabeledStatementContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitLabeledStatementNoShortIf(Java9Parser.LabeledStatementNoShortIfContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitExpressionStatement(Java9Parser.ExpressionStatementContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitStatementExpression(Java9Parser.StatementExpressionContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitIfThenStatement(Java9Parser.IfThenStatementContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitIfThenElseStatement(Java9Parser.IfThenElseStatementContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitIfThenElseStatementNoShortIf(Java9Parser.IfThenElseStatementNoShortIfContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitAssertStatement(Java9Parser.AssertStatementContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitSwitchStatement(Java9Parser.SwitchStatementContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitSwitchBlock(Java9Parser.SwitchBlockContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitSwitchBlockStatementGroup(Java9Parser.SwitchBlockStatementGroupContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitSwitchLabels(Java9Parser.SwitchLabelsContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitSwitchLabel(Java9Parser.SwitchLabelContext ctx) {
    return visitChildren(ctx);
  }

  /**
   * In case RED:, the constant name passes through here and is recorded like any other identifier.
   */
  @Override
  public String visitEnumConstantName(Java9Parser.EnumConstantNameContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitWhileStatement(Java9Parser.WhileStatementContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitWhileStatementNoShortIf(Java9Parser.WhileStatementNoShortIfContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitDoStatement(Java9Parser.DoStatementContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitForStatement(Java9Parser.ForStatementContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitForStatementNoShortIf(Java9Parser.ForStatementNoShortIfContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitBasicForStatement(Java9Parser.BasicForStatementContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitBasicForStatementNoShortIf(Java9Parser.BasicForStatementNoShortIfContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitForInit(Java9Parser.ForInitContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitForUpdate(Java9Parser.ForUpdateContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitStatementExpressionList(Java9Parser.StatementExpressionListContext ctx) {
    return visitChildren(ctx);
  }

  /**
   * For (String s : names) records String, s and names, in that order.
   */
  @Override
  public String visitEnhancedForStatement(Java9Parser.EnhancedForStatementContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitEnhancedForStatementNoShortIf(Java9Parser.EnhancedForStatementNoShortIfContext ctx) {
    return visitChildren(ctx);
  }

  /**
   * In break outer; the label name is recorded again, once for each break that names it.
   */
  @Override
  public String visitBreakStatement(Java9Parser.BreakStatementContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitContinueStatement(Java9Parser.ContinueStatementContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitReturnStatement(Java9Parser.ReturnStatementContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitThrowStatement(Java9Parser.ThrowStatementContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitSynchronizedStatement(Java9Parser.SynchronizedStatementContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitTryStatement(Java9Parser.TryStatementContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitCatches(Java9Parser.CatchesContext ctx) {
    return visitChildren(ctx);
  }

  /**
   * A catch clause such as catch (IOException | SQLException e) records both types and then e.
   */
  @Override
  public String visitCatchClause(Java9Parser.CatchClauseContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitCatchFormalParameter(Java9Parser.CatchFormalParameterContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitCatchType(Java9Parser.CatchTypeContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitFinally_(Java9Parser.Finally_Context ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitTryWithResourcesStatement(Java9Parser.TryWithResourcesStatementContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitResourceSpecification(Java9Parser.ResourceSpecificationContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitResourceList(Java9Parser.ResourceListContext ctx) {
    return visitChildren(ctx);
  }

  /**
   * Each resource declaration records its type and variable names just as a local declaration
   * does.
   */
  @Override
  public String visitResource(Java9Parser.ResourceContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitVariableAccess(Java9Parser.VariableAccessContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitPrimary(Java9Parser.PrimaryContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitPrimaryNoNewArray(Java9Parser.PrimaryNoNewArrayContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitPrimaryNoNewArray_lf_arrayAccess(Java9Parser.PrimaryNoNewArray_lf_arrayAccessContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitPrimaryNoNewArray_lfno_arrayAccess(Java9Parser.PrimaryNoNewArray_lfno_arrayAccessContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitPrimaryNoNewArray_lf_primary(Java9Parser.PrimaryNoNewArray_lf_primaryContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitPrimaryNoNewArray_lf_primary_lf_arrayAccess_lf_primary(Java9Parser.PrimaryNoNewArray_lf_primary_lf_arrayAccess_lf_primaryContext ctx) {
    return visitChildren(ctx);
  }

  /**
   * All primary variants must keep descending, or names used in chained calls and accesses reached
   * through them would go unrecorded.
   */
  @Override
  public String visitPrimaryNoNewArray_lf_primary_lfno_arrayAccess_lf_primary(Java9Parser.PrimaryNoNewArray_lf_primary_lfno_arrayAccess_lf_primaryContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitPrimaryNoNewArray_lfno_primary(Java9Parser.PrimaryNoNewArray_lfno_primaryContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitPrimaryNoNewArray_lfno_primary_lf_arrayAccess_lfno_primary(Java9Parser.PrimaryNoNewArray_lfno_primary_lf_arrayAccess_lfno_primaryContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitPrimaryNoNewArray_lfno_primary_lfno_arrayAccess_lfno_primary(Java9Parser.PrimaryNoNewArray_lfno_primary_lfno_arrayAccess_lfno_primaryContext ctx) {
    return visitChildren(ctx);
  }

  /**
   * String.class records String. The word class is a token.
   */
  @Override
  public String visitClassLiteral(Java9Parser.ClassLiteralContext ctx) {
    return visitChildren(ctx);
  }

  /**
   * new ArrayList<>() records ArrayList. The empty diamond has no identifier, so it adds nothing.
   */
  @Override
  public String visitClassInstanceCreationExpression(Java9Parser.ClassInstanceCreationExpressionContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitClassInstanceCreationExpression_lf_primary(Java9Parser.ClassInstanceCreationExpression_lf_primaryContext ctx) {

    return visitChildren(ctx);
  }

  @Override
  public String visitClassInstanceCreationExpression_lfno_primary(Java9Parser.ClassInstanceCreationExpression_lfno_primaryContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitTypeArgumentsOrDiamond(Java9Parser.TypeArgumentsOrDiamondContext ctx) {
    return visitChildren(ctx);
  }

  /**
   * this.count records only count, because this is a token.
   */
  @Override
  public String visitFieldAccess(Java9Parser.FieldAccessContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitFieldAccess_lf_primary(Java9Parser.FieldAccess_lf_primaryContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitFieldAccess_lfno_primary(Java9Parser.FieldAccess_lfno_primaryContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitArrayAccess(Java9Parser.ArrayAccessContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitArrayAccess_lf_primary(Java9Parser.ArrayAccess_lf_primaryContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitArrayAccess_lfno_primary(Java9Parser.ArrayAccess_lfno_primaryContext ctx) {
    return visitChildren(ctx);
  }

  /**
   * list.add(item) records list, add and item, in that order.
   */
  @Override
  public String visitMethodInvocation(Java9Parser.MethodInvocationContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitMethodInvocation_lf_primary(Java9Parser.MethodInvocation_lf_primaryContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitMethodInvocation_lfno_primary(Java9Parser.MethodInvocation_lfno_primaryContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitArgumentList(Java9Parser.ArgumentListContext ctx) {
    return visitChildren(ctx);
  }

  /**
   * String::valueOf records String and valueOf. The :: operator, and new in Foo::new, are tokens.
   */
  @Override
  public String visitMethodReference(Java9Parser.MethodReferenceContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitMethodReference_lf_primary(Java9Parser.MethodReference_lf_primaryContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitMethodReference_lfno_primary(Java9Parser.MethodReference_lfno_primaryContext ctx) {
    return visitChildren(ctx);
  }

  /**
   * new String[n] records String and n. A numeric size such as 3 is a literal and adds nothing.
   */
  @Override
  public String visitArrayCreationExpression(Java9Parser.ArrayCreationExpressionContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitDimExprs(Java9Parser.DimExprsContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitDimExpr(Java9Parser.DimExprContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitConstantExpression(Java9Parser.ConstantExpressionContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitExpression(Java9Parser.ExpressionContext ctx) {
    return visitChildren(ctx);
  }

  /**
   * x -> x + 1 records x twice, once as the parameter and once in the body.
   */
  @Override
  public String visitLambdaExpression(Java9Parser.LambdaExpressionContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitLambdaParameters(Java9Parser.LambdaParametersContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitInferredFormalParameterList(Java9Parser.InferredFormalParameterListContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitLambdaBody(Java9Parser.LambdaBodyContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitAssignmentExpression(Java9Parser.AssignmentExpressionContext ctx) {
    return visitChildren(ctx);
  }

  /**
   * In a = b, the left side a is recorded before b, following source order.
   */
  @Override
  public String visitAssignment(Java9Parser.AssignmentContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitLeftHandSide(Java9Parser.LeftHandSideContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitAssignmentOperator(Java9Parser.AssignmentOperatorContext ctx) {
    return visitChildren(ctx);
  }

  /**
   * A bare name in an expression descends through every precedence level before reaching its
   * identifier: conditional, or, and, equality, relational, shift, additive, multiplicative, unary
   * and postfix. Each level adds a stack frame.
   */
  @Override
  public String visitConditionalExpression(Java9Parser.ConditionalExpressionContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitConditionalOrExpression(Java9Parser.ConditionalOrExpressionContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitConditionalAndExpression(Java9Parser.ConditionalAndExpressionContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitInclusiveOrExpression(Java9Parser.InclusiveOrExpressionContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitExclusiveOrExpression(Java9Parser.ExclusiveOrExpressionContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitAndExpression(Java9Parser.AndExpressionContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitEqualityExpression(Java9Parser.EqualityExpressionContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitRelationalExpression(Java9Parser.RelationalExpressionContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitShiftExpression(Java9Parser.ShiftExpressionContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitAdditiveExpression(Java9Parser.AdditiveExpressionContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitMultiplicativeExpression(Java9Parser.MultiplicativeExpressionContext ctx) {
    return visitChildren(ctx);
  }

  /**
   * A leading operator is a token, so -count records only count.
   */
  @Override
  public String visitUnaryExpression(Java9Parser.UnaryExpressionContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitPreIncrementExpression(Java9Parser.PreIncrementExpressionContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitPreDecrementExpression(Java9Parser.PreDecrementExpressionContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitUnaryExpressionNotPlusMinus(Java9Parser.UnaryExpressionNotPlusMinusContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitPostfixExpression(Java9Parser.PostfixExpressionContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitPostIncrementExpression(Java9Parser.PostIncrementExpressionContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitPostIncrementExpression_lf_postfixExpression(Java9Parser.PostIncrementExpression_lf_postfixExpressionContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitPostDecrementExpression(Java9Parser.PostDecrementExpressionContext ctx) {
    return visitChildren(ctx);
  }

  @Override
  public String visitPostDecrementExpression_lf_postfixExpression(Java9Parser.PostDecrementExpression_lf_postfixExpressionContext ctx) {
    return visitChildren(ctx);
  }

  /**
   * (String) obj records String and then obj.
   */
  @Override
  public String visitCastExpression(Java9Parser.CastExpressionContext ctx) {
    return visitChildren(ctx);
  }

  /**
   * This method is reached once for each identifier node in the tree. A name used five times is
   * handed to the builder five times, and any merging of repeats is left to the builder. The
   * descent after the call reaches only the identifier's token.
   */
  @Override
  public String visitIdentifier(Java9Parser.IdentifierContext ctx) {
    // The getText call gives the text exactly as written, without surrounding whitespace, for
    // example count for the name in int count;.
    dataBuilder.addIdentifier(ctx.getText());
    return visitChildren(ctx);
  }
}
