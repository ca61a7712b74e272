/*
 * Java 9 grammar (combined lexer and parser) for ANTLR 4.
 *
 * Written from the Java SE 9 Language Specification, chapter 19 (syntax) and
 * chapter 3 (lexical structure).
 *
 * Notes on the shape of the rules:
 *  - Rules keep the JLS names, with a lower-case first letter. Rules whose JLS
 *    name clashes with a Java keyword end in an underscore: throws_, finally_.
 *  - Left recursion through primary expressions, class types and postfix
 *    expressions is removed by splitting a rule into the form that does not
 *    start with the left-recursive prefix ("_lfno_") and the continuation that
 *    follows it ("_lf_"). A primary is one primaryNoNewArray_lfno_primary (or
 *    an array creation) followed by any number of primaryNoNewArray_lf_primary
 *    continuations: '.' name, '[' index ']', '.' name '(' ... ')', '::' name,
 *    '.' 'new' ... . The full forms (methodInvocation, fieldAccess, ...) are
 *    used where the JLS uses them outside primaries: in statement expressions,
 *    left-hand sides and resources.
 *  - Where the JLS offers alternatives with the same syntax, one of them is
 *    used: a name before '.' name '(' is an expressionName (not a typeName), a
 *    type variable is a class type, a case label name is a constant expression.
 *  - A few rules are arranged differently from the JLS so that prediction
 *    does not read far ahead; each such rule says so in its comment
 *    (ifThenStatement, assignmentExpression, relationalExpression,
 *    lambdaExpression, postIncrementExpression, singleStaticImportDeclaration,
 *    typeName). ifThenStatement also covers if-then-else and holds the one
 *    semantic predicate of the grammar (Java target).
 *  - As a result these rules are defined but not used by other rules:
 *    typeVariable, unannTypeVariable, unannInterfaceType and its _lf_/_lfno_
 *    forms, enumConstantName, methodReference, primaryNoNewArray and five of
 *    its _lf_/_lfno_ forms, ifThenElseStatement, statementNoShortIf and the
 *    other ...NoShortIf rules.
 *  - Every name in the source is matched through the parser rule identifier,
 *    which also accepts the restricted keywords of Java 9 (open, module,
 *    requires, transitive, exports, opens, to, uses, provides, with).
 *  - The lexer produces single '<' and '>' tokens; shift operators are
 *    matched in the parser, so nested type arguments such as
 *    List<List<String>> close correctly.
 *  - Beyond Java 9 syntax, three things that javac accepts are accepted too:
 *    stray semicolons among import declarations, an array access directly
 *    after an array initializer, and the escape sequence \s.
 */
grammar Java9;

/*
 * Productions from §3 (Lexical Structure)
 */

literal
    : IntegerLiteral
    | FloatingPointLiteral
    | BooleanLiteral
    | CharacterLiteral
    | StringLiteral
    | NullLiteral
    ;

/*
 * Productions from §4 (Types, Values, and Variables)
 */

primitiveType
    : annotation* numericType
    | annotation* 'boolean'
    ;

numericType
    : integralType
    | floatingPointType
    ;

integralType
    : 'byte'
    | 'short'
    | 'int'
    | 'long'
    | 'char'
    ;

floatingPointType
    : 'float'
    | 'double'
    ;

// A type variable cannot be told apart from a class type by syntax alone; it
// is parsed as a classOrInterfaceType.
referenceType
    : classOrInterfaceType
    | arrayType
    ;

classOrInterfaceType
    : classType
    ;

// ClassType: {Annotation} Identifier [TypeArguments]
//          | ClassOrInterfaceType . {Annotation} Identifier [TypeArguments]
classType
    : classType_lfno_classOrInterfaceType classType_lf_classOrInterfaceType*
    ;

classType_lf_classOrInterfaceType
    : '.' annotation* identifier typeArguments?
    ;

classType_lfno_classOrInterfaceType
    : annotation* identifier typeArguments?
    ;

interfaceType
    : interfaceType_lfno_classOrInterfaceType interfaceType_lf_classOrInterfaceType*
    ;

interfaceType_lf_classOrInterfaceType
    : '.' annotation* identifier typeArguments?
    ;

interfaceType_lfno_classOrInterfaceType
    : annotation* identifier typeArguments?
    ;

// Kept for completeness: a type variable has the syntax of a class type and is
// parsed as a classOrInterfaceType.
typeVariable
    : annotation* identifier
    ;

arrayType
    : primitiveType dims
    | classOrInterfaceType dims
    ;

dims
    : annotation* '[' ']' (annotation* '[' ']')*
    ;

typeParameter
    : typeParameterModifier* identifier typeBound?
    ;

typeParameterModifier
    : annotation
    ;

typeBound
    : 'extends' classOrInterfaceType additionalBound*
    ;

additionalBound
    : '&' interfaceType
    ;

typeArguments
    : '<' typeArgumentList '>'
    ;

typeArgumentList
    : typeArgument (',' typeArgument)*
    ;

typeArgument
    : referenceType
    | wildcard
    ;

wildcard
    : annotation* '?' wildcardBounds?
    ;

wildcardBounds
    : 'extends' referenceType
    | 'super' referenceType
    ;

/*
 * Productions from §6 (Names)
 */

moduleName
    : identifier ('.' identifier)*
    ;

packageName
    : identifier ('.' identifier)*
    ;

// TypeName: Identifier | PackageOrTypeName . Identifier, matched as a list of
// names (a packageOrTypeName prefix would need read-ahead to find its end).
typeName
    : identifier ('.' identifier)*
    ;

packageOrTypeName
    : identifier ('.' identifier)*
    ;

expressionName
    : (ambiguousName '.')? identifier
    ;

methodName
    : identifier
    ;

ambiguousName
    : identifier ('.' identifier)*
    ;

/*
 * Productions from §7 (Packages and Modules)
 */

compilationUnit
    : ordinaryCompilation EOF
    | modularCompilation EOF
    ;

// Stray semicolons among the import declarations are accepted, as javac did
// before JDK 21.
ordinaryCompilation
    : packageDeclaration? (importDeclaration | ';')* typeDeclaration*
    ;

modularCompilation
    : importDeclaration* moduleDeclaration
    ;

packageDeclaration
    : packageModifier* 'package' packageName ';'
    ;

packageModifier
    : annotation
    ;

importDeclaration
    : singleTypeImportDeclaration
    | typeImportOnDemandDeclaration
    | singleStaticImportDeclaration
    | staticImportOnDemandDeclaration
    ;

singleTypeImportDeclaration
    : 'import' typeName ';'
    ;

typeImportOnDemandDeclaration
    : 'import' packageOrTypeName '.' '*' ';'
    ;

// The qualifying type is matched as a packageOrTypeName: a typeName followed
// by '.' Identifier would make the end of every other typeName ambiguous
// during prediction.
singleStaticImportDeclaration
    : 'import' 'static' packageOrTypeName '.' identifier ';'
    ;

staticImportOnDemandDeclaration
    : 'import' 'static' typeName '.' '*' ';'
    ;

typeDeclaration
    : classDeclaration
    | interfaceDeclaration
    | ';'
    ;

moduleDeclaration
    : annotation* 'open'? 'module' moduleName '{' moduleDirective* '}'
    ;

moduleDirective
    : 'requires' requiresModifier* moduleName ';'
    | 'exports' packageName ('to' moduleName (',' moduleName)*)? ';'
    | 'opens' packageName ('to' moduleName (',' moduleName)*)? ';'
    | 'uses' typeName ';'
    | 'provides' typeName 'with' typeName (',' typeName)* ';'
    ;

requiresModifier
    : 'transitive'
    | 'static'
    ;

/*
 * Productions from §8 (Classes)
 */

classDeclaration
    : normalClassDeclaration
    | enumDeclaration
    ;

normalClassDeclaration
    : classModifier* 'class' identifier typeParameters? superclass? superinterfaces? classBody
    ;

classModifier
    : annotation
    | 'public'
    | 'protected'
    | 'private'
    | 'abstract'
    | 'static'
    | 'final'
    | 'strictfp'
    ;

typeParameters
    : '<' typeParameterList '>'
    ;

typeParameterList
    : typeParameter (',' typeParameter)*
    ;

superclass
    : 'extends' classType
    ;

superinterfaces
    : 'implements' interfaceTypeList
    ;

interfaceTypeList
    : interfaceType (',' interfaceType)*
    ;

classBody
    : '{' classBodyDeclaration* '}'
    ;

classBodyDeclaration
    : classMemberDeclaration
    | instanceInitializer
    | staticInitializer
    | constructorDeclaration
    ;

classMemberDeclaration
    : fieldDeclaration
    | methodDeclaration
    | classDeclaration
    | interfaceDeclaration
    | ';'
    ;

fieldDeclaration
    : fieldModifier* unannType variableDeclaratorList ';'
    ;

fieldModifier
    : annotation
    | 'public'
    | 'protected'
    | 'private'
    | 'static'
    | 'final'
    | 'transient'
    | 'volatile'
    ;

variableDeclaratorList
    : variableDeclarator (',' variableDeclarator)*
    ;

variableDeclarator
    : variableDeclaratorId ('=' variableInitializer)?
    ;

variableDeclaratorId
    : identifier dims?
    ;

variableInitializer
    : expression
    | arrayInitializer
    ;

unannType
    : unannPrimitiveType
    | unannReferenceType
    ;

unannPrimitiveType
    : numericType
    | 'boolean'
    ;

unannReferenceType
    : unannClassOrInterfaceType
    | unannArrayType
    ;

unannClassOrInterfaceType
    : unannClassType
    ;

unannClassType
    : unannClassType_lfno_unannClassOrInterfaceType unannClassType_lf_unannClassOrInterfaceType*
    ;

unannClassType_lf_unannClassOrInterfaceType
    : '.' annotation* identifier typeArguments?
    ;

unannClassType_lfno_unannClassOrInterfaceType
    : identifier typeArguments?
    ;

// Kept for completeness; an interface type in an unannotated position is
// parsed as an unannClassType.
unannInterfaceType
    : unannInterfaceType_lfno_unannClassOrInterfaceType unannInterfaceType_lf_unannClassOrInterfaceType*
    ;

unannInterfaceType_lf_unannClassOrInterfaceType
    : '.' annotation* identifier typeArguments?
    ;

unannInterfaceType_lfno_unannClassOrInterfaceType
    : identifier typeArguments?
    ;

// Kept for completeness: parsed as an unannClassType.
unannTypeVariable
    : identifier
    ;

unannArrayType
    : unannPrimitiveType dims
    | unannClassOrInterfaceType dims
    ;

methodDeclaration
    : methodModifier* methodHeader methodBody
    ;

methodModifier
    : annotation
    | 'public'
    | 'protected'
    | 'private'
    | 'abstract'
    | 'static'
    | 'final'
    | 'synchronized'
    | 'native'
    | 'strictfp'
    ;

methodHeader
    : result methodDeclarator throws_?
    | typeParameters annotation* result methodDeclarator throws_?
    ;

result
    : unannType
    | 'void'
    ;

methodDeclarator
    : identifier '(' formalParameterList? ')' dims?
    ;

formalParameterList
    : receiverParameter
    | formalParameters ',' lastFormalParameter
    | lastFormalParameter
    ;

formalParameters
    : formalParameter (',' formalParameter)*
    | receiverParameter (',' formalParameter)*
    ;

formalParameter
    : variableModifier* unannType variableDeclaratorId
    ;

variableModifier
    : annotation
    | 'final'
    ;

lastFormalParameter
    : variableModifier* unannType annotation* '...' variableDeclaratorId
    | formalParameter
    ;

receiverParameter
    : annotation* unannType (identifier '.')? 'this'
    ;

throws_
    : 'throws' exceptionTypeList
    ;

exceptionTypeList
    : exceptionType (',' exceptionType)*
    ;

exceptionType
    : classType
    ;

methodBody
    : block
    | ';'
    ;

instanceInitializer
    : block
    ;

staticInitializer
    : 'static' block
    ;

constructorDeclaration
    : constructorModifier* constructorDeclarator throws_? constructorBody
    ;

constructorModifier
    : annotation
    | 'public'
    | 'protected'
    | 'private'
    ;

constructorDeclarator
    : typeParameters? simpleTypeName '(' formalParameterList? ')'
    ;

simpleTypeName
    : identifier
    ;

constructorBody
    : '{' explicitConstructorInvocation? blockStatements? '}'
    ;

explicitConstructorInvocation
    : typeArguments? 'this' '(' argumentList? ')' ';'
    | typeArguments? 'super' '(' argumentList? ')' ';'
    | expressionName '.' typeArguments? 'super' '(' argumentList? ')' ';'
    | primary '.' typeArguments? 'super' '(' argumentList? ')' ';'
    ;

enumDeclaration
    : classModifier* 'enum' identifier superinterfaces? enumBody
    ;

enumBody
    : '{' enumConstantList? ','? enumBodyDeclarations? '}'
    ;

enumConstantList
    : enumConstant (',' enumConstant)*
    ;

enumConstant
    : enumConstantModifier* identifier ('(' argumentList? ')')? classBody?
    ;

enumConstantModifier
    : annotation
    ;

enumBodyDeclarations
    : ';' classBodyDeclaration*
    ;

/*
 * Productions from §9 (Interfaces)
 */

interfaceDeclaration
    : normalInterfaceDeclaration
    | annotationTypeDeclaration
    ;

normalInterfaceDeclaration
    : interfaceModifier* 'interface' identifier typeParameters? extendsInterfaces? interfaceBody
    ;

interfaceModifier
    : annotation
    | 'public'
    | 'protected'
    | 'private'
    | 'abstract'
    | 'static'
    | 'strictfp'
    ;

extendsInterfaces
    : 'extends' interfaceTypeList
    ;

interfaceBody
    : '{' interfaceMemberDeclaration* '}'
    ;

interfaceMemberDeclaration
    : constantDeclaration
    | interfaceMethodDeclaration
    | classDeclaration
    | interfaceDeclaration
    | ';'
    ;

constantDeclaration
    : constantModifier* unannType variableDeclaratorList ';'
    ;

constantModifier
    : annotation
    | 'public'
    | 'static'
    | 'final'
    ;

interfaceMethodDeclaration
    : interfaceMethodModifier* methodHeader methodBody
    ;

interfaceMethodModifier
    : annotation
    | 'public'
    | 'private'
    | 'abstract'
    | 'default'
    | 'static'
    | 'strictfp'
    ;

annotationTypeDeclaration
    : interfaceModifier* '@' 'interface' identifier annotationTypeBody
    ;

annotationTypeBody
    : '{' annotationTypeMemberDeclaration* '}'
    ;

annotationTypeMemberDeclaration
    : annotationTypeElementDeclaration
    | constantDeclaration
    | classDeclaration
    | interfaceDeclaration
    | ';'
    ;

annotationTypeElementDeclaration
    : annotationTypeElementModifier* unannType identifier '(' ')' dims? defaultValue? ';'
    ;

annotationTypeElementModifier
    : annotation
    | 'public'
    | 'abstract'
    ;

defaultValue
    : 'default' elementValue
    ;

annotation
    : normalAnnotation
    | markerAnnotation
    | singleElementAnnotation
    ;

normalAnnotation
    : '@' typeName '(' elementValuePairList? ')'
    ;

elementValuePairList
    : elementValuePair (',' elementValuePair)*
    ;

elementValuePair
    : identifier '=' elementValue
    ;

elementValue
    : conditionalExpression
    | elementValueArrayInitializer
    | annotation
    ;

elementValueArrayInitializer
    : '{' elementValueList? ','? '}'
    ;

elementValueList
    : elementValue (',' elementValue)*
    ;

markerAnnotation
    : '@' typeName
    ;

singleElementAnnotation
    : '@' typeName '(' elementValue ')'
    ;

/*
 * Productions from §10 (Arrays)
 */

arrayInitializer
    : '{' variableInitializerList? ','? '}'
    ;

variableInitializerList
    : variableInitializer (',' variableInitializer)*
    ;

/*
 * Productions from §14 (Blocks and Statements)
 */

block
    : '{' blockStatements? '}'
    ;

blockStatements
    : blockStatement+
    ;

blockStatement
    : localVariableDeclarationStatement
    | classDeclaration
    | statement
    ;

localVariableDeclarationStatement
    : localVariableDeclaration ';'
    ;

localVariableDeclaration
    : variableModifier* unannType variableDeclaratorList
    ;

statement
    : statementWithoutTrailingSubstatement
    | labeledStatement
    | ifThenStatement
    | whileStatement
    | forStatement
    ;

statementNoShortIf
    : statementWithoutTrailingSubstatement
    | labeledStatementNoShortIf
    | ifThenElseStatementNoShortIf
    | whileStatementNoShortIf
    | forStatementNoShortIf
    ;

statementWithoutTrailingSubstatement
    : block
    | emptyStatement
    | expressionStatement
    | assertStatement
    | switchStatement
    | doStatement
    | breakStatement
    | continueStatement
    | returnStatement
    | synchronizedStatement
    | throwStatement
    | tryStatement
    ;

emptyStatement
    : ';'
    ;

labeledStatement
    : identifier ':' statement
    ;

labeledStatementNoShortIf
    : identifier ':' statementNoShortIf
    ;

expressionStatement
    : statementExpression ';'
    ;

statementExpression
    : assignment
    | preIncrementExpression
    | preDecrementExpression
    | postIncrementExpression
    | postDecrementExpression
    | methodInvocation
    | classInstanceCreationExpression
    ;

// IfThenStatement and IfThenElseStatement in one rule: an else part is taken
// when present, so it belongs to the nearest if. The JLS keeps the two apart
// with the ...NoShortIf rules, which would mean reading ahead over the whole
// then-statement before every if; those rules are kept for completeness. The
// predicate on the empty alternative settles the dangling else without
// falling back to full-context prediction.
ifThenStatement
    : 'if' '(' expression ')' statement ('else' statement | {_input.LA(1) != ELSE}?)
    ;

// Kept for completeness (see ifThenStatement), as are the other ...NoShortIf
// rules.
ifThenElseStatement
    : 'if' '(' expression ')' statementNoShortIf 'else' statement
    ;

ifThenElseStatementNoShortIf
    : 'if' '(' expression ')' statementNoShortIf 'else' statementNoShortIf
    ;

// AssertStatement: assert Expression ; | assert Expression : Expression ;
// (left-factored)
assertStatement
    : 'assert' expression (':' expression)? ';'
    ;

switchStatement
    : 'switch' '(' expression ')' switchBlock
    ;

switchBlock
    : '{' switchBlockStatementGroup* switchLabel* '}'
    ;

switchBlockStatementGroup
    : switchLabels blockStatements
    ;

switchLabels
    : switchLabel+
    ;

// SwitchLabel: case ConstantExpression : | case EnumConstantName : | default :
// An enum constant name has the syntax of a constant expression (a simple
// name), so it is matched as one; enumConstantName is kept for completeness.
switchLabel
    : 'case' constantExpression ':'
    | 'default' ':'
    ;

// Kept for completeness (see switchLabel).
enumConstantName
    : identifier
    ;

whileStatement
    : 'while' '(' expression ')' statement
    ;

whileStatementNoShortIf
    : 'while' '(' expression ')' statementNoShortIf
    ;

doStatement
    : 'do' statement 'while' '(' expression ')' ';'
    ;

forStatement
    : basicForStatement
    | enhancedForStatement
    ;

forStatementNoShortIf
    : basicForStatementNoShortIf
    | enhancedForStatementNoShortIf
    ;

basicForStatement
    : 'for' '(' forInit? ';' expression? ';' forUpdate? ')' statement
    ;

basicForStatementNoShortIf
    : 'for' '(' forInit? ';' expression? ';' forUpdate? ')' statementNoShortIf
    ;

forInit
    : statementExpressionList
    | localVariableDeclaration
    ;

forUpdate
    : statementExpressionList
    ;

statementExpressionList
    : statementExpression (',' statementExpression)*
    ;

enhancedForStatement
    : 'for' '(' variableModifier* unannType variableDeclaratorId ':' expression ')' statement
    ;

enhancedForStatementNoShortIf
    : 'for' '(' variableModifier* unannType variableDeclaratorId ':' expression ')' statementNoShortIf
    ;

breakStatement
    : 'break' identifier? ';'
    ;

continueStatement
    : 'continue' identifier? ';'
    ;

returnStatement
    : 'return' expression? ';'
    ;

throwStatement
    : 'throw' expression ';'
    ;

synchronizedStatement
    : 'synchronized' '(' expression ')' block
    ;

// TryStatement: try Block Catches | try Block [Catches] Finally
//             | TryWithResourcesStatement
// (left-factored so that the choice is made right after the block)
tryStatement
    : 'try' block (catches finally_? | finally_)
    | tryWithResourcesStatement
    ;

catches
    : catchClause+
    ;

catchClause
    : 'catch' '(' catchFormalParameter ')' block
    ;

catchFormalParameter
    : variableModifier* catchType variableDeclaratorId
    ;

catchType
    : unannClassType ('|' classType)*
    ;

finally_
    : 'finally' block
    ;

tryWithResourcesStatement
    : 'try' resourceSpecification block catches? finally_?
    ;

resourceSpecification
    : '(' resourceList ';'? ')'
    ;

resourceList
    : resource (';' resource)*
    ;

resource
    : variableModifier* unannType variableDeclaratorId '=' expression
    | variableAccess
    ;

variableAccess
    : expressionName
    | fieldAccess
    ;

/*
 * Productions from §15 (Expressions)
 */

// Primary: PrimaryNoNewArray | ArrayCreationExpression, with the left
// recursion through field access, array access, method invocation, method
// reference and qualified instance creation removed. The JLS does not allow an
// array access directly on an array creation expression, but javac accepts one
// after an array initializer (new int[] {1, 2}[0]), so it is accepted here;
// after new T[n] a further [ Expression ] is read as another dimension.
primary
    : (primaryNoNewArray_lfno_primary | arrayCreationExpression) primaryNoNewArray_lf_primary*
    ;

// The full JLS form; kept for completeness (primary above is used instead).
primaryNoNewArray
    : literal
    | classLiteral
    | 'this'
    | typeName '.' 'this'
    | '(' expression ')'
    | classInstanceCreationExpression
    | fieldAccess
    | arrayAccess
    | methodInvocation
    | methodReference
    ;

// A further '[' index ']' of an array access; kept for completeness
// (arrayAccess_lf_primary is used instead).
primaryNoNewArray_lf_arrayAccess
    : '[' expression ']'
    ;

// What may stand before the first '[' of an array access, other than a name;
// kept for completeness (see arrayAccess).
primaryNoNewArray_lfno_arrayAccess
    : literal
    | classLiteral
    | 'this'
    | typeName '.' 'this'
    | '(' expression ')'
    | classInstanceCreationExpression
    | fieldAccess
    | methodInvocation
    | methodReference
    ;

// A continuation of a primary.
primaryNoNewArray_lf_primary
    : classInstanceCreationExpression_lf_primary
    | fieldAccess_lf_primary
    | arrayAccess_lf_primary
    | methodInvocation_lf_primary
    | methodReference_lf_primary
    ;

// An array access continuing a primary; kept for completeness
// (arrayAccess_lf_primary is used instead).
primaryNoNewArray_lf_primary_lf_arrayAccess_lf_primary
    : '[' expression ']'
    ;

// A continuation of a primary that is not an array access; kept for
// completeness.
primaryNoNewArray_lf_primary_lfno_arrayAccess_lf_primary
    : classInstanceCreationExpression_lf_primary
    | fieldAccess_lf_primary
    | methodInvocation_lf_primary
    | methodReference_lf_primary
    ;

// The start of a primary.
primaryNoNewArray_lfno_primary
    : literal
    | classLiteral
    | 'this'
    | typeName '.' 'this'
    | '(' expression ')'
    | classInstanceCreationExpression_lfno_primary
    | fieldAccess_lfno_primary
    | arrayAccess_lfno_primary
    | methodInvocation_lfno_primary
    | methodReference_lfno_primary
    ;

// An array access at the start of a primary; kept for completeness
// (arrayAccess_lfno_primary is used instead).
primaryNoNewArray_lfno_primary_lf_arrayAccess_lfno_primary
    : expressionName '[' expression ']'
    ;

// The start of a primary that is not an array access.
primaryNoNewArray_lfno_primary_lfno_arrayAccess_lfno_primary
    : literal
    | classLiteral
    | 'this'
    | typeName '.' 'this'
    | '(' expression ')'
    | classInstanceCreationExpression_lfno_primary
    | fieldAccess_lfno_primary
    | methodInvocation_lfno_primary
    | methodReference_lfno_primary
    ;

classLiteral
    : typeName ('[' ']')* '.' 'class'
    | numericType ('[' ']')* '.' 'class'
    | 'boolean' ('[' ']')* '.' 'class'
    | 'void' '.' 'class'
    ;

// ClassInstanceCreationExpression, as used in a statement (see methodInvocation).
classInstanceCreationExpression
    : classInstanceCreationExpression_lfno_primary (primaryNoNewArray_lf_primary* classInstanceCreationExpression_lf_primary)?
    | ( literal
      | classLiteral
      | 'this'
      | typeName '.' 'this'
      | '(' expression ')'
      | fieldAccess_lfno_primary
      | arrayAccess_lfno_primary
      | methodInvocation_lfno_primary
      | methodReference_lfno_primary
      | arrayCreationExpression
      )
      primaryNoNewArray_lf_primary* classInstanceCreationExpression_lf_primary
    ;

classInstanceCreationExpression_lf_primary
    : '.' 'new' typeArguments? annotation* identifier typeArgumentsOrDiamond? '(' argumentList? ')' classBody?
    ;

classInstanceCreationExpression_lfno_primary
    : 'new' typeArguments? annotation* identifier ('.' annotation* identifier)* typeArgumentsOrDiamond? '(' argumentList? ')' classBody?
    | expressionName '.' 'new' typeArguments? annotation* identifier typeArgumentsOrDiamond? '(' argumentList? ')' classBody?
    ;

typeArgumentsOrDiamond
    : typeArguments
    | '<' '>'
    ;

// FieldAccess, as used in a left-hand side or a resource (see methodInvocation).
fieldAccess
    : fieldAccess_lfno_primary (primaryNoNewArray_lf_primary* fieldAccess_lf_primary)?
    | ( literal
      | classLiteral
      | 'this'
      | typeName '.' 'this'
      | '(' expression ')'
      | classInstanceCreationExpression_lfno_primary
      | arrayAccess_lfno_primary
      | methodInvocation_lfno_primary
      | methodReference_lfno_primary
      | arrayCreationExpression
      )
      primaryNoNewArray_lf_primary* fieldAccess_lf_primary
    ;

fieldAccess_lf_primary
    : '.' identifier
    ;

fieldAccess_lfno_primary
    : 'super' '.' identifier
    | typeName '.' 'super' '.' identifier
    ;

// ArrayAccess: ExpressionName [ Expression ] | PrimaryNoNewArray [ Expression ],
// as used in a left-hand side (see methodInvocation).
arrayAccess
    : arrayAccess_lfno_primary (primaryNoNewArray_lf_primary* arrayAccess_lf_primary)?
    | (primaryNoNewArray_lfno_primary_lfno_arrayAccess_lfno_primary | arrayCreationExpression)
      primaryNoNewArray_lf_primary* arrayAccess_lf_primary
    ;

arrayAccess_lf_primary
    : '[' expression ']'
    ;

arrayAccess_lfno_primary
    : expressionName '[' expression ']'
    ;

// MethodInvocation, as used in a statement: either an invocation that starts
// the primary, or any other start of a primary followed by continuations, the
// last of which is an invocation.
methodInvocation
    : methodInvocation_lfno_primary (primaryNoNewArray_lf_primary* methodInvocation_lf_primary)?
    | ( literal
      | classLiteral
      | 'this'
      | typeName '.' 'this'
      | '(' expression ')'
      | classInstanceCreationExpression_lfno_primary
      | fieldAccess_lfno_primary
      | arrayAccess_lfno_primary
      | methodReference_lfno_primary
      | arrayCreationExpression
      )
      primaryNoNewArray_lf_primary* methodInvocation_lf_primary
    ;

methodInvocation_lf_primary
    : '.' typeArguments? identifier '(' argumentList? ')'
    ;

// A qualified call with a name before the '.' is matched through
// expressionName: a TypeName there has the same syntax.
methodInvocation_lfno_primary
    : methodName '(' argumentList? ')'
    | expressionName '.' typeArguments? identifier '(' argumentList? ')'
    | 'super' '.' typeArguments? identifier '(' argumentList? ')'
    | typeName '.' 'super' '.' typeArguments? identifier '(' argumentList? ')'
    ;

argumentList
    : expression (',' expression)*
    ;

// The full form of MethodReference; kept for completeness (the JLS uses it
// only within PrimaryNoNewArray).
methodReference
    : methodReference_lfno_primary
    | (primaryNoNewArray_lfno_primary | arrayCreationExpression) primaryNoNewArray_lf_primary* methodReference_lf_primary
    ;

methodReference_lf_primary
    : '::' typeArguments? identifier
    ;

methodReference_lfno_primary
    : expressionName '::' typeArguments? identifier
    | referenceType '::' typeArguments? identifier
    | 'super' '::' typeArguments? identifier
    | typeName '.' 'super' '::' typeArguments? identifier
    | classType '::' typeArguments? 'new'
    | arrayType '::' 'new'
    ;

arrayCreationExpression
    : 'new' primitiveType dimExprs dims?
    | 'new' classOrInterfaceType dimExprs dims?
    | 'new' primitiveType dims arrayInitializer
    | 'new' classOrInterfaceType dims arrayInitializer
    ;

dimExprs
    : dimExpr+
    ;

dimExpr
    : annotation* '[' expression ']'
    ;

constantExpression
    : expression
    ;

expression
    : lambdaExpression
    | assignmentExpression
    ;

// The second alternative is the JLS form ( ReferenceType {AdditionalBound} )
// LambdaExpression of CastExpression. It is matched here rather than among the
// unary operands, since nothing can follow a lambda body; as a unary operand
// every expression ending a lambda body would appear to be followed by binary
// operators during prediction.
lambdaExpression
    : lambdaParameters '->' lambdaBody
    | '(' referenceType additionalBound* ')' lambdaExpression
    ;

lambdaParameters
    : identifier
    | '(' formalParameterList? ')'
    | '(' inferredFormalParameterList ')'
    ;

inferredFormalParameterList
    : identifier (',' identifier)*
    ;

lambdaBody
    : expression
    | block
    ;

// AssignmentExpression: ConditionalExpression | Assignment.
// Inside expressions the left-hand side is matched as a conditionalExpression
// followed by an optional assignment operator: telling an Assignment apart up
// front would mean reading ahead over the whole left-hand side (call arguments,
// lambda bodies, anonymous classes) for every expression. Assignments used as
// statements keep the JLS form (see statementExpression), with assignment and
// leftHandSide nodes.
assignmentExpression
    : conditionalExpression (assignmentOperator expression)?
    ;

assignment
    : leftHandSide assignmentOperator expression
    ;

leftHandSide
    : expressionName
    | fieldAccess
    | arrayAccess
    ;

assignmentOperator
    : '='
    | '*='
    | '/='
    | '%='
    | '+='
    | '-='
    | '<<='
    | '>>='
    | '>>>='
    | '&='
    | '^='
    | '|='
    ;

// ConditionalExpression: ConditionalOrExpression
//     | ConditionalOrExpression ? Expression : ConditionalExpression
//     | ConditionalOrExpression ? Expression : LambdaExpression
// (left-factored)
conditionalExpression
    : conditionalOrExpression ('?' expression ':' (conditionalExpression | lambdaExpression))?
    ;

conditionalOrExpression
    : conditionalAndExpression
    | conditionalOrExpression '||' conditionalAndExpression
    ;

conditionalAndExpression
    : inclusiveOrExpression
    | conditionalAndExpression '&&' inclusiveOrExpression
    ;

inclusiveOrExpression
    : exclusiveOrExpression
    | inclusiveOrExpression '|' exclusiveOrExpression
    ;

exclusiveOrExpression
    : andExpression
    | exclusiveOrExpression '^' andExpression
    ;

andExpression
    : equalityExpression
    | andExpression '&' equalityExpression
    ;

equalityExpression
    : relationalExpression
    | equalityExpression '==' relationalExpression
    | equalityExpression '!=' relationalExpression
    ;

// The JLS rule is left-recursive, but the result of a relational operator is a
// boolean, which no further relational operator or instanceof accepts; only one
// operator is matched. This keeps a type after instanceof from being followed
// by '<', which would make every 'Type<' ambiguous during prediction.
relationalExpression
    : shiftExpression (('<' | '>' | '<=' | '>=') shiftExpression | 'instanceof' referenceType)?
    ;

// The lexer emits single '<' and '>' tokens, so shift operators are two or
// three tokens here.
shiftExpression
    : additiveExpression
    | shiftExpression '<' '<' additiveExpression
    | shiftExpression '>' '>' additiveExpression
    | shiftExpression '>' '>' '>' additiveExpression
    ;

additiveExpression
    : multiplicativeExpression
    | additiveExpression '+' multiplicativeExpression
    | additiveExpression '-' multiplicativeExpression
    ;

multiplicativeExpression
    : unaryExpression
    | multiplicativeExpression '*' unaryExpression
    | multiplicativeExpression '/' unaryExpression
    | multiplicativeExpression '%' unaryExpression
    ;

unaryExpression
    : preIncrementExpression
    | preDecrementExpression
    | '+' unaryExpression
    | '-' unaryExpression
    | unaryExpressionNotPlusMinus
    ;

preIncrementExpression
    : '++' unaryExpression
    ;

preDecrementExpression
    : '--' unaryExpression
    ;

unaryExpressionNotPlusMinus
    : postfixExpression
    | '~' unaryExpression
    | '!' unaryExpression
    | castExpression
    ;

// PostfixExpression: Primary | ExpressionName | PostIncrementExpression
//                  | PostDecrementExpression
postfixExpression
    : (primary | expressionName) (postIncrementExpression_lf_postfixExpression | postDecrementExpression_lf_postfixExpression)*
    ;

// PostIncrementExpression: PostfixExpression ++ (the operand cannot itself be
// an increment or decrement, so it is a primary or a name).
postIncrementExpression
    : (primary | expressionName) '++'
    ;

postIncrementExpression_lf_postfixExpression
    : '++'
    ;

postDecrementExpression
    : (primary | expressionName) '--'
    ;

postDecrementExpression_lf_postfixExpression
    : '--'
    ;

// A cast of a lambda expression is matched by lambdaExpression.
castExpression
    : '(' primitiveType ')' unaryExpression
    | '(' referenceType additionalBound* ')' unaryExpressionNotPlusMinus
    ;

/*
 * Identifiers: an Identifier token or one of the restricted keywords, which
 * are keywords only inside a module declaration.
 */

identifier
    : Identifier
    | 'open'
    | 'module'
    | 'requires'
    | 'transitive'
    | 'exports'
    | 'opens'
    | 'to'
    | 'uses'
    | 'provides'
    | 'with'
    ;

/*
 * Lexer: §3.9 Keywords
 */

ABSTRACT     : 'abstract';
ASSERT       : 'assert';
BOOLEAN      : 'boolean';
BREAK        : 'break';
BYTE         : 'byte';
CASE         : 'case';
CATCH        : 'catch';
CHAR         : 'char';
CLASS        : 'class';
CONST        : 'const';
CONTINUE     : 'continue';
DEFAULT      : 'default';
DO           : 'do';
DOUBLE       : 'double';
ELSE         : 'else';
ENUM         : 'enum';
EXTENDS      : 'extends';
FINAL        : 'final';
FINALLY      : 'finally';
FLOAT        : 'float';
FOR          : 'for';
IF           : 'if';
GOTO         : 'goto';
IMPLEMENTS   : 'implements';
IMPORT       : 'import';
INSTANCEOF   : 'instanceof';
INT          : 'int';
INTERFACE    : 'interface';
LONG         : 'long';
NATIVE       : 'native';
NEW          : 'new';
PACKAGE      : 'package';
PRIVATE      : 'private';
PROTECTED    : 'protected';
PUBLIC       : 'public';
RETURN       : 'return';
SHORT        : 'short';
STATIC       : 'static';
STRICTFP     : 'strictfp';
SUPER        : 'super';
SWITCH       : 'switch';
SYNCHRONIZED : 'synchronized';
THIS         : 'this';
THROW        : 'throw';
THROWS       : 'throws';
TRANSIENT    : 'transient';
TRY          : 'try';
VOID         : 'void';
VOLATILE     : 'volatile';
WHILE        : 'while';

// Restricted keywords (§3.9): keywords only within a module declaration.
OPEN         : 'open';
MODULE       : 'module';
REQUIRES     : 'requires';
TRANSITIVE   : 'transitive';
EXPORTS      : 'exports';
OPENS        : 'opens';
TO           : 'to';
USES         : 'uses';
PROVIDES     : 'provides';
WITH         : 'with';

/*
 * §3.10 Literals
 */

IntegerLiteral
    : DecimalNumeral IntegerTypeSuffix?
    | HexNumeral IntegerTypeSuffix?
    | OctalNumeral IntegerTypeSuffix?
    | BinaryNumeral IntegerTypeSuffix?
    ;

fragment IntegerTypeSuffix
    : [lL]
    ;

fragment DecimalNumeral
    : '0'
    | [1-9] ([0-9_]* [0-9])?
    ;

fragment Digits
    : [0-9] ([0-9_]* [0-9])?
    ;

fragment HexNumeral
    : '0' [xX] HexDigits
    ;

fragment HexDigits
    : HexDigit ([0-9a-fA-F_]* HexDigit)?
    ;

fragment HexDigit
    : [0-9a-fA-F]
    ;

fragment OctalNumeral
    : '0' [0-7_]* [0-7]
    ;

fragment BinaryNumeral
    : '0' [bB] [01] ([01_]* [01])?
    ;

FloatingPointLiteral
    : DecimalFloatingPointLiteral
    | HexadecimalFloatingPointLiteral
    ;

fragment DecimalFloatingPointLiteral
    : Digits '.' Digits? ExponentPart? FloatTypeSuffix?
    | '.' Digits ExponentPart? FloatTypeSuffix?
    | Digits ExponentPart FloatTypeSuffix?
    | Digits FloatTypeSuffix
    ;

fragment ExponentPart
    : [eE] [+-]? Digits
    ;

fragment FloatTypeSuffix
    : [fFdD]
    ;

fragment HexadecimalFloatingPointLiteral
    : HexSignificand BinaryExponent FloatTypeSuffix?
    ;

fragment HexSignificand
    : HexNumeral '.'?
    | '0' [xX] HexDigits? '.' HexDigits
    ;

fragment BinaryExponent
    : [pP] [+-]? Digits
    ;

BooleanLiteral
    : 'true'
    | 'false'
    ;

CharacterLiteral
    : '\'' SingleCharacter '\''
    | '\'' EscapeSequence '\''
    ;

fragment SingleCharacter
    : ~['\\\r\n]
    ;

StringLiteral
    : '"' StringCharacter* '"'
    ;

fragment StringCharacter
    : ~["\\\r\n]
    | EscapeSequence
    ;

// §3.10.6 escape sequences (plus \s, accepted by javac 15 and later);
// unicode escapes (§3.3) are accepted here as well.
fragment EscapeSequence
    : '\\' [btnfrs"'\\]
    | OctalEscape
    | UnicodeEscape
    ;

fragment OctalEscape
    : '\\' [0-3] [0-7] [0-7]
    | '\\' [0-7] [0-7]?
    ;

fragment UnicodeEscape
    : '\\' 'u'+ HexDigit HexDigit HexDigit HexDigit
    ;

NullLiteral
    : 'null'
    ;

/*
 * §3.11 Separators
 */

LPAREN     : '(';
RPAREN     : ')';
LBRACE     : '{';
RBRACE     : '}';
LBRACK     : '[';
RBRACK     : ']';
SEMI       : ';';
COMMA      : ',';
DOT        : '.';
ELLIPSIS   : '...';
AT         : '@';
COLONCOLON : '::';

/*
 * §3.12 Operators ('>>', '>>>' and '<<' are not tokens, see shiftExpression)
 */

ASSIGN         : '=';
GT             : '>';
LT             : '<';
BANG           : '!';
TILDE          : '~';
QUESTION       : '?';
COLON          : ':';
ARROW          : '->';
EQUAL          : '==';
LE             : '<=';
GE             : '>=';
NOTEQUAL       : '!=';
AND            : '&&';
OR             : '||';
INC            : '++';
DEC            : '--';
ADD            : '+';
SUB            : '-';
MUL            : '*';
DIV            : '/';
BITAND         : '&';
BITOR          : '|';
CARET          : '^';
MOD            : '%';
ADD_ASSIGN     : '+=';
SUB_ASSIGN     : '-=';
MUL_ASSIGN     : '*=';
DIV_ASSIGN     : '/=';
AND_ASSIGN     : '&=';
OR_ASSIGN      : '|=';
XOR_ASSIGN     : '^=';
MOD_ASSIGN     : '%=';
LSHIFT_ASSIGN  : '<<=';
RSHIFT_ASSIGN  : '>>=';
URSHIFT_ASSIGN : '>>>=';

/*
 * §3.8 Identifiers
 */

Identifier
    : JavaLetter JavaLetterOrDigit*
    ;

// Character.isJavaIdentifierStart: letters, letter numbers, currency symbols
// and connecting punctuation (such as '_').
fragment JavaLetter
    : [\p{L}\p{Nl}\p{Sc}\p{Pc}]
    | UnicodeEscape
    ;

// Character.isJavaIdentifierPart: additionally digits, combining marks,
// format characters and the identifier-ignorable control characters.
fragment JavaLetterOrDigit
    : [\p{L}\p{Nl}\p{Sc}\p{Pc}\p{Nd}\p{Mn}\p{Mc}\p{Cf}]
    | [\u0000-\u0008\u000E-\u001B\u007F-\u009F]
    | UnicodeEscape
    ;

/*
 * §3.6 White space and §3.7 comments. A byte order mark and a trailing
 * control-Z (§3.5) are skipped with the white space.
 */

WS
    : [ \t\r\n\u000C\u001A\uFEFF]+ -> skip
    ;

COMMENT
    : '/*' .*? '*/' -> channel(HIDDEN)
    ;

LINE_COMMENT
    : '//' ~[\r\n]* -> channel(HIDDEN)
    ;
